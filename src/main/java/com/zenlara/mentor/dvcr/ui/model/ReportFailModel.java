package com.zenlara.mentor.dvcr.ui.model;

/**
 * One row of the fail-qualification list: a category and its fail/pass reason.
 */
public class ReportFailModel {
    private String failCategory;
    private String failContent;

    public ReportFailModel(String failCategory, String failContent) {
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
