/*
 * Holds one category's catid, name, description and creation time as plain strings, each setter
 * storing its argument as given, with the checked flag and title inherited from ParentModel.
 */
package model;

public class CategoryModel extends ParentModel {

    private String catid, name, description, created_at;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
