package com.zenlara.mentor.network.model;

/**
 * The user's own words in a feedback.
 */
public class FeedbackData {
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
