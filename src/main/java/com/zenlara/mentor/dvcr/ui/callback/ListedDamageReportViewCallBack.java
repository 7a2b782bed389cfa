package com.zenlara.mentor.dvcr.ui.callback;

/**
 * Row actions of the listed damage report, handled by its activity.
 */
public interface ListedDamageReportViewCallBack {
    void setCategoryThumbsUp(int category);

    void collapseOrExpandSubCategories(int category);

    void showSubCategoryComments(int category, int subCategory);
}
