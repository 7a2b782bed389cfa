/*
 * Holds one report category with its reported items and its check state, which starts as
 * NOT_CHECKED until a caller sets GOOD or BAD.
 */
package com.zenlara.mentor.network.model;

import java.util.List;

/**
 * A report category as shown in the DVIR list: its damaged items and whether it was checked.
 */
public class ReportHeader {
    private ReportCategory category;
    /**
     * Null until setReportedItem is called, since the constructor sets only the category; callers
     * must handle a null list as well as an empty one.
     */
    private List<ReportItem> reportedItem;
    private CheckStatus checkStatus = CheckStatus.NOT_CHECKED;

    public ReportHeader(ReportCategory category) {
        this.category = category;
    }

    public ReportCategory getCategory() {
        return category;
    }

    public List<ReportItem> getReportedItem() {
        return reportedItem;
    }

    public void setReportedItem(List<ReportItem> reportedItem) {
        this.reportedItem = reportedItem;
    }

    public CheckStatus getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
    }

    public enum CheckStatus {
        NOT_CHECKED,
        GOOD,
        BAD
    }
}
