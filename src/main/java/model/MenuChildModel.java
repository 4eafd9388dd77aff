/*
 * Forms the middle tier of a three-level menu: a MenuParentModel holds a list of these, and each
 * holds its own list of MenuSubChildModel entries. It stores an int id, a title, separate int
 * icons for the expanded and collapsed states, a hasChild flag and an expanded flag. Nothing ties
 * hasChild to whether the list is null or empty.
 */
package model;

import java.util.ArrayList;

public class MenuChildModel {


    private int catID;

    public int getCatID() {
        return catID;
    }

    public void setCatID(int catID) {
        this.catID = catID;
    }

    public int getCatExpandedIcon() {
        return catExpandedIcon;
    }

    public void setCatExpandedIcon(int catExpandedIcon) {
        this.catExpandedIcon = catExpandedIcon;
    }

    public int getCatCollapsedIcon() {
        return catCollapsedIcon;
    }

    public void setCatCollapsedIcon(int catCollapsedIcon) {
        this.catCollapsedIcon = catCollapsedIcon;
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

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Follows the JavaBeans boolean pattern, so the property is exposed as expanded while the
     * field is isExpanded. It is false until set.
     */
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    private int catExpandedIcon;

    public ArrayList<MenuSubChildModel> getMenuSubChildModelArrayList() {
        return menuSubChildModelArrayList;
    }

    public void setMenuSubChildModelArrayList(ArrayList<MenuSubChildModel> menuSubChildModelArrayList) {
        this.menuSubChildModelArrayList = menuSubChildModelArrayList;
    }

    private int catCollapsedIcon;
    private String catTitle;

    private boolean hasChild;
    private boolean isExpanded;

    /**
     * Null until its setter runs. The getter returns this same list object, so edits made through
     * it show up here.
     */
    private ArrayList<MenuSubChildModel> menuSubChildModelArrayList;

}
