package com.zenlara.mentor.dvcr.model;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the inspection tree: a category, a sub-category or a predefined comment. itemKey is
 * the name sent to the backend; the sub-items are the next level down.
 */
public class ReportItem implements Serializable {
    private String itemKey;
    private String itemName;
    private List<ReportItem> subItemsList;
    private ItemUiComponent uiComponentObject;
    private boolean hasDamage;
    private String photoUrl;
    private String userInputComment;

    public String getItemKey() {
        return itemKey;
    }

    public String getItemName() {
        return itemName;
    }

    public List<ReportItem> getSubItemsList() {
        return subItemsList;
    }

    public ItemUiComponent getUiComponentObject() {
        return uiComponentObject;
    }

    public boolean isHasDamage() {
        return hasDamage;
    }

    public void setHasDamage(boolean hasDamage) {
        this.hasDamage = hasDamage;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUserInputComment() {
        return userInputComment;
    }

    public void setUserInputComment(String userInputComment) {
        this.userInputComment = userInputComment;
    }
}
