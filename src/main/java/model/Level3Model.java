/*
 * Holds one third-level record: the code l3, its own name and the names of the second and first
 * levels above it. The parent names are plain String fields, not links to Level2Model objects, so
 * they change only through these setters.
 */
package model;

public class Level3Model extends ParentModel{
    private String l3;
    private String level3_name;
    private String level2_name;
    private String level1_name;
    public String getL3() {
        return l3;
    }

    public void setL3(String l3) {
        this.l3 = l3;
    }

    public String getLevel3_name() {
        return level3_name;
    }

    public void setLevel3_name(String level3_name) {
        this.level3_name = level3_name;
    }

    public String getLevel2_name() {
        return level2_name;
    }

    public void setLevel2_name(String level2_name) {
        this.level2_name = level2_name;
    }

    public String getLevel1_name() {
        return level1_name;
    }

    public void setLevel1_name(String level1_name) {
        this.level1_name = level1_name;
    }
}
