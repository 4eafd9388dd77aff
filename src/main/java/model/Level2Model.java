/*
 * Holds one second-level record: its code l2, its own name and the name of the first level above
 * it, all as unchecked Strings with plain accessors.
 */
package model;

public class Level2Model extends ParentModel{
    private String l2,level2_name;
    private String level1_name;

    public String getLevel1_name() {
        return level1_name;
    }

    public void setLevel1_name(String level1_name) {
        this.level1_name = level1_name;
    }

    public String getL2() {
        return l2;
    }

    public void setL2(String l2) {
        this.l2 = l2;
    }

    public String getLevel2_name() {
        return level2_name;
    }

    public void setLevel2_name(String level2_name) {
        this.level2_name = level2_name;
    }


}
