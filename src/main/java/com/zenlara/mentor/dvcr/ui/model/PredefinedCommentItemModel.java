/*
 * One selectable predefined comment. The constructor fixes its name, key, position and type, while
 * selected starts false and changes only through setSelected.
 */
package com.zenlara.mentor.dvcr.ui.model;

/**
 * One predefined comment of a sub-category, selectable by the user.
 */
public class PredefinedCommentItemModel {
    private String itemName;
    private String itemNameKey;
    private int index;
    /**
     * Marks the free-text "other" entry, as opposed to a comment with fixed text.
     */
    private boolean typeOther;
    private boolean selected;

    public PredefinedCommentItemModel(String itemName, String itemNameKey, int index, boolean typeOther) {
        this.itemName = itemName;
        this.itemNameKey = itemNameKey;
        this.index = index;
        this.typeOther = typeOther;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNameKey() {
        return itemNameKey;
    }

    public boolean isTypeOther() {
        return typeOther;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
