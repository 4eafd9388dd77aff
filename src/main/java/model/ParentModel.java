/*
 * Gives subclasses a checked flag, false until set, and a title, null until set, both changed only
 * through their setters.
 */
package model;

public class ParentModel {

    private boolean checked;
    private String checkAbleItemTitle;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCheckAbleItemTitle() {
        return checkAbleItemTitle;
    }

    public void setCheckAbleItemTitle(String checkAbleItemTitle) {
        this.checkAbleItemTitle = checkAbleItemTitle;
    }
}
