package com.zenlara.mentor.network.model;

/**
 * A predefined comment offered for a damaged item, and whether the user picked it.
 */
public class PredefinedCommentData {
    private final DVCRCommentItem.CommentItem item;
    private boolean selected;

    public PredefinedCommentData(DVCRCommentItem.CommentItem item) {
        this.item = item;
    }

    public DVCRCommentItem.CommentItem getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
