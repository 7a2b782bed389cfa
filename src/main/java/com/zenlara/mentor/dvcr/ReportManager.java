/*
 * Holds one in-progress inspection report as a static ReportModel, loaded through Gson from a
 * versioned JSON asset. Callers mark categories, subcategories and their child items as damaged,
 * checked or clear, and attach photos and comments. getReportBody then flattens the tree into a
 * DVIRReportBody. createNewReport or reSetReportModel must run first: most methods dereference
 * reportModel directly, and only getReport and getReportToString check for null. The model and the
 * current indexes are static, so every caller of the singleton shares them.
 */
package com.zenlara.mentor.dvcr;

import com.zenlara.mentor.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.dvcr.exception.ReportModelNotInitializedException;
import com.zenlara.mentor.dvcr.interfaces.DamageReportManagerInterface;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.model.ReportModel;
import com.zenlara.mentor.network.DamageReportManager.ReportType;
import com.zenlara.mentor.dvcr.utils.JsonUtil;
import com.zenlara.mentor.network.model.DVIRReportBody;
import com.zenlara.mentor.network.model.DVIRReportItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReportManager implements DamageReportManagerInterface {

    private static final Logger logger = Logger.getLogger(ReportManager.class.getSimpleName());
    /**
     * Created lazily on the first getReportInstance call and reused afterwards.
     */
    private static ReportManager instance = null;

    /**
     * Null until createNewReport or reSetReportModel assigns it, and nulled again by
     * clearExistenceReport. Being static, it lives independently of the singleton instance.
     */
    private static ReportModel reportModel;
    /**
     * The three current indexes default to 0 and are not reset by createNewReport or
     * clearExistenceReport. addPhotoToSubCategory reads the category and subcategory ones.
     */
    private static int currentCategoryIndex;
    private static int currentSubCategoryIndex;
    private static int currentSubCategoryChildIndex;

    /**
     * Only logs when no model is loaded yet; building the instance never loads a model.
     */
    private ReportManager() {
        if (reportModel == null) {
            logger.warn(" model is null");
        }
    }

    public static ReportManager getReportInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    @Override
    public void createNewReport(String vin, ReportType type, String version, Boolean sameCondition, long pairTime, String timeZone, long eldTime) throws ReportModelJsonException {
        logger.info("DamageReportManager][createNewReport] Start");
        // Replaces the whole model with a fresh copy from the asset, discarding earlier answers.
        // If loading fails, the exception escapes before the assignment, so the previous model
        // stays in place.
        reportModel = getReportFromJson(version);
        // Stored as the enum name so that getReportType can map it back with valueOf.
        reportModel.setType(type.name());
        reportModel.setSameCondition(sameCondition);
        reportModel.setVin(vin);
        reportModel.setPairTime(pairTime);
        reportModel.setReportSubmitTime(eldTime);
        reportModel.setReportTimezone(timeZone);
        logger.info("[DamageReportManager][createNewReport] Done");
    }

    @Override
    public void clearExistenceReport() {
        reportModel = null;
    }

    @Override
    public ReportModel getReportFromJson(String version) throws ReportModelJsonException {
        try {
            logger.info("[DamageReportManager][getReportFromJson] Start version:" + version);
            // For a version of "v2" this reads "dvcr_config/v2.json"; the shared model is not
            // touched here.
            String json = JsonUtil.readJSONFromAsset("dvcr_config/" + version + ".json");
            if (json != null) {
                logger.info("[DamageReportManager][getReportFromJson] Done");
                return new Gson().fromJson(json, ReportModel.class);
            } else {
                // Thrown inside the try, so the catch below wraps it again; callers get a
                // ReportModelJsonException whose cause is this one. Gson parse errors are wrapped
                // the same way.
                throw new ReportModelJsonException("IO Exception");
            }
        } catch (Exception e) {
            throw new ReportModelJsonException(e);
        }
    }

    @Override
    public ReportModel getReport() throws ReportModelNotInitializedException {
        if (reportModel != null) {
            return reportModel;
        } else {
            throw new ReportModelNotInitializedException();
        }

    }

    @Override
    public List<ReportItem> getCategories() {
        return reportModel.getCategories();
    }

    @Override
    public List<ReportItem> getSubCategories(String itemKey) {
        // Linear scan by itemKey, where the first match wins if keys repeat. An unknown key yields
        // a new empty list, so adding to it does not change the model.
        for (ReportItem categoryItem : reportModel.getCategories()) {
            if (categoryItem.getItemKey().equals(itemKey)) {
                return categoryItem.getSubItemsList();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public String getReportToString() throws ReportModelNotInitializedException {
        if (reportModel != null) {
            return new Gson().toJson(reportModel);
        } else {
            throw new ReportModelNotInitializedException();
        }
    }

    @Override
    public void setSubCategoryChildHasDamage(ReportItem categoryItem, int subCategoryIndex, int subCategoryChildIndex) {
        // indexOf relies on ReportItem equality. An item not in the list gives -1, and the get(-1)
        // below then throws IndexOutOfBoundsException; the same holds for the other indexOf-based
        // methods.
        int categoryItemIndex = reportModel.getCategories().indexOf(categoryItem);
        // Marks the subcategory checked and the child damaged, then flags the subcategory as
        // damaged too. Damage propagates one level up; the category's own flag is left alone.
        reportModel.getCategories().get(categoryItemIndex).getSubItemsList().get(subCategoryIndex).getUiComponentObject().setUserChecked(true);
        reportModel.getCategories().get(categoryItemIndex).getSubItemsList().get(subCategoryIndex).getSubItemsList().get(subCategoryChildIndex).setHasDamage(true);
        setSubCategoryHasDamage(categoryItem, subCategoryIndex, true);
    }

    @Override
    public void setSubCategoryChildHasNoDamage(ReportItem categoryItem, int subCategoryIndex, int subCategoryChildIndex) {
        int categoryItemIndex = reportModel.getCategories().indexOf(categoryItem);
        // Only marks the subcategory checked; any damage flags already set on the child or
        // subcategory remain.
        reportModel.getCategories().get(categoryItemIndex).getSubItemsList().get(subCategoryIndex).getUiComponentObject().setUserChecked(true);
    }

    @Override
    public void setSubCategoryHasDamage(ReportItem categoryItem, int subCategoryIndex, boolean hadDamage) {
        int categoryItemIndex = reportModel.getCategories().indexOf(categoryItem);
        reportModel.getCategories().get(categoryItemIndex).getSubItemsList().get(subCategoryIndex).setHasDamage(hadDamage);
    }

    @Override
    public boolean isSubCategoryHasDamage(ReportItem categoryItem, int subCategoryIndex) {
        int categoryItemIndex = reportModel.getCategories().indexOf(categoryItem);
        return reportModel.getCategories().get(categoryItemIndex).getSubItemsList().get(subCategoryIndex).isHasDamage();
    }

    @Override
    public boolean isLastLocation(ReportItem currentCategoryAndSubCategory) {
        List<ReportItem> reportList = reportModel.getCategories();
        int locationIndex = getCurrentLocationIndex(currentCategoryAndSubCategory);
        // The check for locationIndex > 0 means a category at index 0 never counts as last, even
        // in a one-item list, and an unknown item (-1) gives false. With four categories, the item
        // at index 3 gives true.
        return locationIndex > 0 && locationIndex == reportList.size() - 1;
    }

    @Override
    public int getNextLocationIndex(int currentLocationIndex) {
        List<ReportItem> reportList = reportModel.getCategories();
        // Any index from 0 to size-1 maps to index+1, so the last index yields size, which is past
        // the list. Negatives or larger values yield -1. With size 3: 2 gives 3, and 3 gives -1.
        return (currentLocationIndex < 0 || currentLocationIndex > reportList.size() - 1) ? -1 : currentLocationIndex + 1;
    }

    /**
     * Matches by itemKey rather than by equality as indexOf does above, and returns the first
     * match or -1.
     */
    private int getCurrentLocationIndex(ReportItem currentCategoryAndSubCategory) {
        List<ReportItem> reportList = reportModel.getCategories();
        for (int i = 0; i < reportList.size(); i++) {
            if (reportList.get(i).getItemKey().equals(currentCategoryAndSubCategory.getItemKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addPhotoToSubCategory(String photoFileName) {
        // Uses the static indexes, so setCurrentCategoryIndex and setCurrentSubCategoryIndex must
        // be called beforehand.
        reportModel.addPhotoToSubCategory(currentCategoryIndex, currentSubCategoryIndex, photoFileName);
    }

    @Override
    public int getCurrentCategoryIndex() {
        return currentCategoryIndex;
    }

    @Override
    public void setCurrentCategoryIndex(int currentCategoryIndex) {
        ReportManager.currentCategoryIndex = currentCategoryIndex;
    }

    @Override
    public int getCurrentSubCategoryIndex() {
        return currentSubCategoryIndex;
    }

    @Override
    public void setCurrentSubCategoryIndex(int currentSubCategoryIndex) {
        ReportManager.currentSubCategoryIndex = currentSubCategoryIndex;
    }

    @Override
    public int getCurrentSubCategoryChildIndex() {
        return currentSubCategoryChildIndex;
    }

    @Override
    public void setCurrentSubCategoryChildIndex(int currentSubCategoryChildIndex) {
        ReportManager.currentSubCategoryChildIndex = currentSubCategoryChildIndex;
    }

    @Override
    public boolean isCategoryHasDamage(int categoryIndex) {
        // True as soon as any subcategory is flagged; an empty list gives false. The category's
        // own flag and the child items are not consulted.
        List<ReportItem> subCategoryList = reportModel.getCategories().get(categoryIndex).getSubItemsList();
        for (int i = 0; i < subCategoryList.size(); i++) {
            if (subCategoryList.get(i).isHasDamage()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSubCategoryNeedPhoto(int categoryIndex, int subCategoryIndex) {
        try {
            // Any exception on this chain, such as a bad index or a missing UI component object,
            // is logged and treated as no photo needed.
            return reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subCategoryIndex).getUiComponentObject().isNeedToTakePhoto();
        } catch (Exception e) {
            logger.error("Json has issue,", e);
            return false;
        }
    }

    @Override
    public void addDamageToSubCategory(int categoryIndex, int subCategoryIndex, String photoUrl) {
        // Flags damage at the category level as well as the subcategory, and marks both levels
        // checked.
        reportModel.getCategories().get(categoryIndex).setHasDamage(true);
        reportModel.getCategories().get(categoryIndex).getUiComponentObject().setUserChecked(true);
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subCategoryIndex).setPhotoUrl(photoUrl);
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subCategoryIndex).getUiComponentObject().setUserChecked(true);
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subCategoryIndex).setHasDamage(true);
    }

    @Override
    public void removeDamageFromSubCategory(int categoryIndex, int subIndex) {
        // Clears the photo name and damage flag but keeps the subcategory checked. Child items and
        // the category flag are left unchanged.
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subIndex).setPhotoUrl("");
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subIndex).getUiComponentObject().setUserChecked(true);
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subIndex).setHasDamage(false);
    }

    @Override
    public void addDamageToSubCategoryItems(int categoryIndex, int subCategoryIndex, int subCategoryItemIndex) {
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subCategoryIndex).getSubItemsList().get(subCategoryItemIndex).getUiComponentObject().setUserChecked(true);
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subCategoryIndex).getSubItemsList().get(subCategoryItemIndex).setHasDamage(true);
    }

    @Override
    public void removeDamageToSubCategoryItems(int categoryIndex, int subCategoryIndex, int subCategoryItemIndex) {
        // Unlike the other setters, this clears userChecked back to false.
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subCategoryIndex).getSubItemsList().get(subCategoryItemIndex).getUiComponentObject().setUserChecked(false);
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subCategoryIndex).getSubItemsList().get(subCategoryItemIndex).setHasDamage(false);
    }

    @Override
    public void setCategoryThumbsUp(int categoryIndex) {
        // Clears damage at all three levels. Subcategories end up checked, but their child items
        // end up unchecked through removeDamageToSubCategoryItems.
        reportModel.getCategories().get(categoryIndex).setHasDamage(false);
        reportModel.getCategories().get(categoryIndex).getUiComponentObject().setUserChecked(true);

        List<ReportItem> subCategoryList = reportModel.getCategories().get(categoryIndex).getSubItemsList();

        for (int j = 0; j < subCategoryList.size(); j++) {
            removeDamageFromSubCategory(categoryIndex, j);

            List<ReportItem> subCategoryItemsList = subCategoryList.get(j).getSubItemsList();

            for (int k = 0; k < subCategoryItemsList.size(); k++) {
                removeDamageToSubCategoryItems(categoryIndex, j, k);
            }
        }

    }

    @Override
    public void setReportComment(String comment) {
        reportModel.setComment(comment);
    }

    @Override
    public void setPairId(String pairId) {
        reportModel.setPairId(pairId);
    }

    @Override
    public void setTimeUserSpentInUi(int timeSpentInDvirScreen) {
        reportModel.setTimeSpentInDvirScreen(timeSpentInDvirScreen);
    }

    @Override
    public long getTimeUserSpentInUi() {
        return reportModel.getTimeSpentInDvirScreen();
    }

    @Override
    public void setSubmitTime(long submitTime) {
        reportModel.setReportSubmitTime(submitTime);
    }

    @Override
    public DVIRReportBody getReportBody(boolean hasVinPhoto) {
        // Copies the scalar fields one by one; the category tree is flattened separately below.
        DVIRReportBody dvirReportBody = new DVIRReportBody(reportModel.getType());
        dvirReportBody.setSameCondition(reportModel.isSameCondition());
        dvirReportBody.setVin(reportModel.getVin());
        dvirReportBody.setReportTime(reportModel.getReportSubmitTime());
        dvirReportBody.setReportTimezone(reportModel.getReportTimezone());
        dvirReportBody.setPre_id(reportModel.getPairId());
        dvirReportBody.setComment(reportModel.getComment());
        dvirReportBody.setVersion(reportModel.getVersion());
        dvirReportBody.setTimeSpentInDvirScreen(reportModel.getTimeSpentInDvirScreen());
        dvirReportBody.setPairTime(reportModel.getPairTime());
        dvirReportBody.setCategories(getSubCategoryListWithDamageStatus(hasVinPhoto));
        return dvirReportBody;
    }

    @Override
    public ReportType getReportType() {
        try {
            // Only IllegalArgumentException from an unknown name is caught, and it falls back to
            // PRE.
            return ReportType.valueOf(reportModel.getType());
        } catch (IllegalArgumentException ex) {
            logger.error("Type is not found:");
            return ReportType.PRE;
        }
    }

    @Override
    public long getPairTime() {
        return reportModel.getPairTime();
    }

    @Override
    public void addCommentForOtherOption(int categoryIndex, int subCategoryIndex, int subCategoryChildIndex, String userComment) {
        // Flags the child damaged and checked but not the subcategory. The comment lives on the
        // subcategory, so a later call for any of its children overwrites it.
        addDamageToSubCategoryItems(categoryIndex, subCategoryIndex, subCategoryChildIndex);
        reportModel.getCategories().get(categoryIndex).getSubItemsList().get(subCategoryIndex).setUserInputComment(userComment);
    }

    @Override
    public void reSetReportModel(ReportModel newReportModel) {
        // Swaps in the given model wholesale; the static current indexes keep their values.
        logger.error("Resetting the report model from Activity");
        reportModel = newReportModel;
    }

    /**
     * Emits one entry per subcategory across all categories, in list order; categories themselves
     * produce no entry.
     */
    private List<DVIRReportItem> getSubCategoryListWithDamageStatus(boolean hasVinPhoto) {
        List<DVIRReportItem> reportItemList = new ArrayList<>();
        List<ReportItem> categoriesItemsList = reportModel.getCategories();
        for (int i = 0; i < categoriesItemsList.size(); i++) {
            List<ReportItem> subCategoryList = categoriesItemsList.get(i).getSubItemsList();
            for (int j = 0; j < subCategoryList.size(); j++) {
                ReportItem subCategory = subCategoryList.get(j);
                DVIRReportItem dvirReportItem = new DVIRReportItem();
                dvirReportItem.setName(subCategory.getItemKey());
                dvirReportItem.setHasDamage(subCategory.isHasDamage());
                // Only damaged subcategories carry predefined comments, a photo and the user
                // comment.
                if (subCategory.isHasDamage()) {
                    List<ReportItem> subCategoryItemsList = subCategory.getSubItemsList();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int k = 0; k < subCategoryItemsList.size(); k++) {
                        ReportItem reportItem = subCategoryItemsList.get(k);
                        if (reportItem.isHasDamage()) {
                            // Damaged child keys are joined with commas, so damaged A, clean B and
                            // damaged C give "A,C". If the first damaged child is of the "other"
                            // comment type, it is appended and the loop stops, dropping later
                            // children. An "other" child reached after the first one is appended
                            // like any other.
                            if (stringBuilder.length() != 0) {
                                stringBuilder.append(",");
                                stringBuilder.append(reportItem.getItemKey());
                            } else if (reportItem.getUiComponentObject().isCommentTypeOther()) {
                                stringBuilder.append(reportItem.getItemKey());
                                break;
                            } else {
                                stringBuilder.append(reportItem.getItemKey());
                            }
                        }
                    }
                    // Needs at least two characters, so a lone one-character key takes the else
                    // branch just as an empty builder does.
                    if (stringBuilder.length() > 1) {
                        dvirReportItem.setPredefinedComments(stringBuilder.toString());
                        // The stored photo name gets ".jpg" appended, turning "abc" into
                        // "abc.jpg".
                        dvirReportItem.setPhotoUrl(subCategory.getPhotoUrl() + ".jpg");
                        dvirReportItem.setComment(subCategory.getUserInputComment());
                    } else {
                        // A subcategory flagged damaged but with no damaged children is sent as
                        // undamaged with an empty photo and no comments.
                        logger.warn("Attention, sub item list is null!!");
                        dvirReportItem.setHasDamage(false);
                        dvirReportItem.setPhotoUrl("");
                    }
                }
                reportItemList.add(dvirReportItem);
            }
        }
        // The fixed entry is appended after all subcategory entries, so it is always last.
        if (hasVinPhoto) {
            DVIRReportItem dvirReportItem = new DVIRReportItem();
            dvirReportItem.setName("EXTRA");
            dvirReportItem.setHasDamage(true);
            dvirReportItem.setPredefinedComments("EXTRA-VIN_PHOTO");
            dvirReportItem.setPhotoUrl("EXTRA.jpg");
            reportItemList.add(dvirReportItem);
        }
        return reportItemList;
    }

    @Override
    public String toString() {
        // Lists the category and subcategory indexes and the model, but not the child index.
        return "DamageReportManager{"
                + "currentCategoryIndex=" + currentCategoryIndex
                + "currentSubCategoryIndex=" + currentSubCategoryIndex
                + "reportModel=" + reportModel
                + '}';
    }
}
