/*
 * Declares the operations on one damage report being edited. A report can be created from a
 * versioned JSON template or replaced outright. Callers can read its categories and
 * sub-categories, mark damage, thumbs up and photos at category, sub-category and child level, and
 * move a three-level cursor of current indices. The interface also builds the body sent on
 * submission. Its two checked exceptions separate a template JSON that cannot be read from asking
 * for a report before one exists.
 */
package com.zenlara.mentor.dvcr.interfaces;

import com.zenlara.mentor.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.dvcr.exception.ReportModelNotInitializedException;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.model.ReportModel;
import com.zenlara.mentor.network.DamageReportManager.ReportType;
import com.zenlara.mentor.network.model.DVIRReportBody;

import java.util.List;

/**
 * The damage report being edited and the cursor into it (implemented by ReportManager).
 */
public interface DamageReportManagerInterface {

    /**
     * Declares ReportModelJsonException for a template JSON that cannot be read for the given
     * version.
     */
    void createNewReport(String vin, ReportType type, String version, Boolean sameCondition, long pairTime, String timeZone, long eldTime) throws ReportModelJsonException;
    void clearExistenceReport();
    ReportModel getReportFromJson(String version) throws ReportModelJsonException;
    /**
     * Declares ReportModelNotInitializedException, so callers must handle being asked for a report
     * before one has been created.
     */
    ReportModel getReport() throws ReportModelNotInitializedException;
    List<ReportItem> getCategories();
    List<ReportItem> getSubCategories(String itemKey);
    String getReportToString() throws ReportModelNotInitializedException;
    /**
     * The child is addressed by a category item, then a sub-category index inside it, then a child
     * index inside that.
     */
    void setSubCategoryChildHasDamage(ReportItem categoryItem, int subCategoryIndex, int subCategoryChildIndex);
    void setSubCategoryChildHasNoDamage(ReportItem categoryItem, int subCategoryIndex, int subCategoryChildIndex);
    void setSubCategoryHasDamage(ReportItem categoryItem, int subCategoryIndex, boolean hadDamage);
    boolean isSubCategoryHasDamage(ReportItem categoryItem, int subCategoryIndex);
    boolean isLastLocation(ReportItem currentCategoryAndSubCategory);
    int getNextLocationIndex(int currentLocationIndex);
    void addPhotoToSubCategory(String photoFileName);
    /**
     * The current category, sub-category and child indices form a cursor, each level with its own
     * getter and setter.
     */
    int getCurrentCategoryIndex();
    void setCurrentCategoryIndex(int currentCategoryIndex);
    int getCurrentSubCategoryIndex();
    void setCurrentSubCategoryIndex(int currentSubCategoryIndex);
    int getCurrentSubCategoryChildIndex();
    void setCurrentSubCategoryChildIndex(int currentSubCategoryChildIndex);
    boolean isCategoryHasDamage(int categoryIndex);
    boolean isSubCategoryNeedPhoto(int categoryIndex, int subCategoryIndex);
    void addDamageToSubCategory(int categoryIndex, int subCategoryIndex, String photoUrl);
    void removeDamageFromSubCategory(int categoryIndex, int subIndex);
    void addDamageToSubCategoryItems(int categoryIndex, int subCategoryIndex, int subCategoryItemIndex);
    void removeDamageToSubCategoryItems(int categoryIndex, int subCategoryIndex, int subCategoryItemIndex);
    void setCategoryThumbsUp(int categoryIndex);
    void setReportComment(String comment);
    void setPairId(String pairId);
    /**
     * The time is set as an int but read back as a long.
     */
    void setTimeUserSpentInUi(int timeSpentInDvirScreen);
    long getTimeUserSpentInUi();
    void setSubmitTime(long submitTime);
    /**
     * hasVinPhoto is passed in by the caller, not read from the report.
     */
    DVIRReportBody getReportBody(boolean hasVinPhoto);
    ReportType getReportType();
    long getPairTime();
    void addCommentForOtherOption(int categoryIndex, int subCategoryIndex, int subCategoryChildIndex, String userComment);
    /**
     * Replaces the whole report model with the given one.
     */
    void reSetReportModel(ReportModel newReportModel);
}
