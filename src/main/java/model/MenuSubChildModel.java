/*
 * Forms the leaf of the menu tree: an int id, a single int icon instead of the expanded and
 * collapsed pair of the upper tiers, a title and a hasChild flag. It holds no list of its own.
 */
package model;

public class MenuSubChildModel {

    private int catID;

    public int getCatID() {
        return catID;
    }

    public void setCatID(int catID) {
        this.catID = catID;
    }

    public int getCatIcon() {
        return catIcon;
    }

    public void setCatIcon(int catIcon) {
        this.catIcon = catIcon;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    private int catIcon;
    private String catTitle;
    private boolean hasChild;

}
