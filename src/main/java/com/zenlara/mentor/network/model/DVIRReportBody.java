/*
 * Collects one inspection report for upload. The type is fixed by the constructor and everything
 * else is filled through setters before sending. vin, reportTimezone, version, sameCondition and
 * comment have setters only, so this class writes them but never reads them back.
 */
package com.zenlara.mentor.network.model;

import java.util.List;

/**
 * A driver vehicle inspection report (type PRE, POST or TRIP_INSPECTION) as sent to the backend.
 * pre_id links a POST report to its PRE report.
 */
public class DVIRReportBody {
    private String type;
    private String vin;
    /**
     * Primitive, so a report time that was never set reads as 0, not as absent; pairTime behaves
     * the same way.
     */
    private long reportTime;
    private String reportTimezone;
    private String version;
    /**
     * Also a primitive int, so it reads as 0 until it is set.
     */
    private int timeSpentInDvirScreen;
    private long pairTime;
    private String pre_id;
    /**
     * Boolean object, so it stays null until setSameCondition is called.
     */
    private Boolean sameCondition;
    private String comment;
    /**
     * Null until setCategories runs; getCategories returns this same list, so adding to it changes
     * the report.
     */
    private List<DVIRReportItem> categories;

    public DVIRReportBody(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public void setReportTimezone(String reportTimezone) {
        this.reportTimezone = reportTimezone;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getTimeSpentInDvirScreen() {
        return timeSpentInDvirScreen;
    }

    public void setTimeSpentInDvirScreen(int timeSpentInDvirScreen) {
        this.timeSpentInDvirScreen = timeSpentInDvirScreen;
    }

    public long getPairTime() {
        return pairTime;
    }

    public void setPairTime(long pairTime) {
        this.pairTime = pairTime;
    }

    public String getPre_id() {
        return pre_id;
    }

    public void setPre_id(String pre_id) {
        this.pre_id = pre_id;
    }

    public void setSameCondition(Boolean sameCondition) {
        this.sameCondition = sameCondition;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<DVIRReportItem> getCategories() {
        return categories;
    }

    public void setCategories(List<DVIRReportItem> categories) {
        this.categories = categories;
    }
}
