package com.zenlara.mentor.ui.adapter.report;

import androidx.annotation.StringRes;

/**
 * One option of an incident report spinner: the string shown and the key sent to the backend
 * (empty for the "select" placeholder).
 */
public class ReportItemGenericModel {
    @StringRes
    private final int titleId;
    private final String key;

    public ReportItemGenericModel(@StringRes int titleId, String key) {
        this.titleId = titleId;
        this.key = key;
    }

    @StringRes
    public int getTitleId() {
        return titleId;
    }

    public String getKey() {
        return key;
    }
}
