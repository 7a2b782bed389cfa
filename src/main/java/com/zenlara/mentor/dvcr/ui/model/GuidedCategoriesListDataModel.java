/*
 * Flattens the category tree into list rows. Each row carries its display name, the flags that
 * decide how it is drawn, a reference back to its category, and the child's position inside that
 * category. The constructor sets every field, and the row has no setters.
 */
package com.zenlara.mentor.dvcr.ui.model;

import com.zenlara.mentor.dvcr.model.ReportItem;

/**
 * One row of the guided report's flat category list: a category, a sub-category, a divider or
 * (with no category) the submit row.
 */
public class GuidedCategoriesListDataModel {
    private String itemName;
    private boolean isSubCategory;
    private boolean hasUserChecked;
    private boolean hasDamage;
    private boolean isTheLastItemInTheList;
    /**
     * The row keeps the reference it was given, so reading it sees later edits to that node in the
     * tree. It is null for the submit row.
     */
    private ReportItem currentCategory;
    /**
     * The position to use with currentCategory's getSubItemsList, and the second index that
     * clickOnSubCategory takes.
     */
    private int subcategoryIndex;
    private boolean isSelected;

    public GuidedCategoriesListDataModel(String itemName, boolean isSubCategory, boolean hasUserChecked, boolean hasDamage,
                                         boolean isTheLastItemInTheList, ReportItem currentCategory, int subcategoryIndex,
                                         boolean isSelected) {
        this.itemName = itemName;
        this.isSubCategory = isSubCategory;
        this.hasUserChecked = hasUserChecked;
        this.hasDamage = hasDamage;
        this.isTheLastItemInTheList = isTheLastItemInTheList;
        this.currentCategory = currentCategory;
        this.subcategoryIndex = subcategoryIndex;
        this.isSelected = isSelected;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isSubCategory() {
        return isSubCategory;
    }

    public boolean isHasUserChecked() {
        return hasUserChecked;
    }

    public boolean isHasDamage() {
        return hasDamage;
    }

    public boolean isTheLastItemInTheList() {
        return isTheLastItemInTheList;
    }

    public ReportItem getCurrentCategory() {
        return currentCategory;
    }

    public int getSubcategoryIndex() {
        return subcategoryIndex;
    }
}
