/*
 * Holds one brand's bid, name, description and creation time as plain strings, each setter storing
 * its argument as given, with the checked flag and title inherited from ParentModel.
 */
package model;

public class BrandModel extends ParentModel {

    private String bid, name, description, created_at;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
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
