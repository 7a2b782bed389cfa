package com.zenlara.mentor.network.model;

/**
 * A DVIR category and the text saying when it fails.
 */
public class DVIRFailItem {
    private final String failCategory;
    private final String failContent;

    public DVIRFailItem(String failCategory, String failContent) {
        this.failCategory = failCategory;
        this.failContent = failContent;
    }

    public String getFailCategory() {
        return failCategory;
    }

    public String getFailContent() {
        return failContent;
    }
}
