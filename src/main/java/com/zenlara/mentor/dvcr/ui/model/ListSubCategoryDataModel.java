/*
 * One child row: its display name, its resource key, its position inside its category and the
 * category's position in the report. Only the name and the key have getters; the two positions are
 * set but not read back here.
 */
package com.zenlara.mentor.dvcr.ui.model;

/**
 * One sub-category (child) row of the listed damage report.
 */
public class ListSubCategoryDataModel {
    private String subCategoryName;
    private String subCategoryNameKey;
    private int index;
    private int categoryIndex;

    public ListSubCategoryDataModel(String subCategoryName, String subCategoryNameKey, int index, int categoryIndex) {
        this.subCategoryName = subCategoryName;
        this.subCategoryNameKey = subCategoryNameKey;
        this.index = index;
        this.categoryIndex = categoryIndex;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getSubCategoryNameKey() {
        return subCategoryNameKey;
    }
}
