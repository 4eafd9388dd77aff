/*
 * Holds a did, name, strength and description as strings, and a quantity as a double that is 0.0
 * until setQty is called, plus the checked state from ParentModel.
 */
package model;

public class WareHouseModel extends ParentModel {

    private String did, name, strength, description;
    private double qty;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }
}
