package com.zenlara.mentor.dvcr.model;

import java.io.Serializable;

/**
 * How an inspection item shows on screen: whether the driver has looked at it, whether a damage
 * needs a photo, whether it is the free-text "other" comment, and the keys and texts of its name,
 * description and fail/pass reason.
 */
public class ItemUiComponent implements Serializable {
    private boolean userChecked;
    private boolean needToTakePhoto;
    private boolean commentTypeOther;
    private String itemNameKey;
    private String itemDescription;
    private String itemFailPassReasonKey;
    private String itemFailOrPassReason;

    public boolean isUserChecked() {
        return userChecked;
    }

    public void setUserChecked(boolean userChecked) {
        this.userChecked = userChecked;
    }

    public boolean isNeedToTakePhoto() {
        return needToTakePhoto;
    }

    public boolean isCommentTypeOther() {
        return commentTypeOther;
    }

    public String getItemNameKey() {
        return itemNameKey;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemFailPassReasonKey() {
        return itemFailPassReasonKey;
    }

    public String getItemFailOrPassReason() {
        return itemFailOrPassReason;
    }
}
