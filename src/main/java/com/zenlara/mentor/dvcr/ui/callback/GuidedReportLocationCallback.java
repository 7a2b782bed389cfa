/*
 * Declares the calls the guided report fragments make on their host. Each call names its target by
 * indices into ReportModel's category tree, categoryIndex first and then the item or sub-category
 * index.
 */
package com.zenlara.mentor.dvcr.ui.callback;

/**
 * What the guided report fragments ask of their host activity.
 */
public interface GuidedReportLocationCallback {
    void onBackPressed(int categoryIndex);

    void onInspectionButtonClick(int categoryIndex);

    void clickOnSubmitButton();

    void closeReport();

    void handelHamburgerMenu();

    void clickOnCategory(int categoryIndex);

    void clickOnSubCategory(int categoryIndex, int subCategoryIndex);

    void gotoTakePhotoUi(int categoryIndex, int itemIndex);

    /**
     * subCategoryChildIndex goes one level below the sub-category, to one of that sub-category's
     * own sub-items.
     */
    void gotoOtherUi(int categoryIndex, int itemIndex, int subCategoryChildIndex);

    void gotoNextItem(int categoryIndex, int itemIndex);

    void takePhoto(int categoryIndex, int subCategoryIndex, String description);
}
