/*
 * Holds one inspection's header fields and its tree of categories. Setters fill in the pairing,
 * timing, vehicle and comment, and addPhotoToSubCategory writes a photo into the tree by position.
 * ReportItem and ItemUiComponent are Serializable too, so the whole tree serializes as one object
 * together with the header.
 */
package com.zenlara.mentor.dvcr.model;

import java.io.Serializable;
import java.util.List;

/**
 * One vehicle inspection, loaded from the versioned template in assets/dvcr_config and filled in
 * by the driver: its type, vehicle, times, comment and the tree of inspected items.
 */
public class ReportModel implements Serializable {
    private String version;
    private String type;
    /**
     * A boxed Boolean, so it stays null until setSameCondition is called, and isSameCondition
     * hands that null back as it is.
     */
    private Boolean sameCondition;
    private String vin;
    private long pairTime;
    private long reportSubmitTime;
    private String reportTimezone;
    private String comment;
    private String pairId;
    private int timeSpentInDvirScreen;
    /**
     * The top level of the item tree. There is no setter here, so the list holds whatever the code
     * that built the object put in it, and it is null if nothing did.
     */
    private List<ReportItem> categories;

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean isSameCondition() {
        return sameCondition;
    }

    public void setSameCondition(Boolean sameCondition) {
        this.sameCondition = sameCondition;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getPairTime() {
        return pairTime;
    }

    public void setPairTime(long pairTime) {
        this.pairTime = pairTime;
    }

    public long getReportSubmitTime() {
        return reportSubmitTime;
    }

    public void setReportSubmitTime(long reportSubmitTime) {
        this.reportSubmitTime = reportSubmitTime;
    }

    public String getReportTimezone() {
        return reportTimezone;
    }

    public void setReportTimezone(String reportTimezone) {
        this.reportTimezone = reportTimezone;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPairId() {
        return pairId;
    }

    public void setPairId(String pairId) {
        this.pairId = pairId;
    }

    public int getTimeSpentInDvirScreen() {
        return timeSpentInDvirScreen;
    }

    public void setTimeSpentInDvirScreen(int timeSpentInDvirScreen) {
        this.timeSpentInDvirScreen = timeSpentInDvirScreen;
    }

    public List<ReportItem> getCategories() {
        return categories;
    }

    /**
     * Records the photo taken of a sub-category.
     */
    public void addPhotoToSubCategory(int categoryIndex, int subCategoryIndex, String photoUrl) {
        // Walks two levels by position: categoryIndex picks the category and subCategoryIndex
        // picks a child in that category's sub-item list. For example, (1, 2, url) sets the photo
        // of the third child of the second category and replaces any earlier URL. An index out of
        // range throws IndexOutOfBoundsException, and a null list on either level throws
        // NullPointerException.
        categories.get(categoryIndex).getSubItemsList().get(subCategoryIndex).setPhotoUrl(photoUrl);
    }
}
