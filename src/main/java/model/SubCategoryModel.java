/*
 * Holds one sub-category's subcatid, its parent catid, name and description, plus a categoryName
 * kept beside the id, all as strings stored unchanged by their setters.
 */
package model;

public class SubCategoryModel extends ParentModel {

    private String subcatid, catid, name, description;
    private String categoryName;

    public String getSubcatid() {
        return subcatid;
    }

    public void setSubcatid(String subcatid) {
        this.subcatid = subcatid;
    }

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

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * The parameter is named category_name, but the value goes into categoryName, the field the
     * getter reads.
     */
    public void setCategoryName(String category_name) {
        this.categoryName = category_name;
    }
}
