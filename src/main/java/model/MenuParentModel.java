/*
 * Forms the top tier of the menu tree, holding a list of MenuChildModel entries. It has the same
 * id, title, icon pair and hasChild fields as a child, but no expanded flag of its own.
 */
package model;

import java.util.ArrayList;

public class MenuParentModel {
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

    private int catExpandedIcon;

    public ArrayList<MenuChildModel> getMenuChildModelArrayList() {
        return menuChildModelArrayList;
    }

    public void setMenuChildModelArrayList(ArrayList<MenuChildModel> menuChildModelArrayList) {
        this.menuChildModelArrayList = menuChildModelArrayList;
    }

    private int catCollapsedIcon;
    private String catTitle;
    private boolean hasChild;
    /**
     * Null until setMenuChildModelArrayList is called. The getter hands back the stored list
     * itself, not a copy, and hasChild is not updated when it changes.
     */
    private ArrayList<MenuChildModel> menuChildModelArrayList;

}
