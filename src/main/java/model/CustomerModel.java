/*
 * Holds a customer's id and name as plain strings, with no checks on what is set.
 */
package model;

public class CustomerModel {

    private String id, name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
