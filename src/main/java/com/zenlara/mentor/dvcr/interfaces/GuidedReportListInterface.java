package com.zenlara.mentor.dvcr.interfaces;

/**
 * Row actions of the guided report's category list.
 */
public interface GuidedReportListInterface {
    void clickOnCategory(int categoryIndex);

    void clickOnSubCategory(int categoryIndex, int subCategoryIndex);

    void clickOnSubmitButton();
}
