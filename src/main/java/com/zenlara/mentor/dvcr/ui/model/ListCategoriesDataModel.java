package com.zenlara.mentor.dvcr.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One category (group) row of the listed damage report, with the names of its damaged
 * sub-categories.
 */
public class ListCategoriesDataModel {
    private String itemName;
    private String itemNameKey;
    private boolean hasUserChecked;
    private boolean hasDamage;
    private int index;
    private List<String> damageSubCategoryNames = new ArrayList<>();

    public ListCategoriesDataModel(String itemName, String itemNameKey, boolean hasUserChecked, boolean hasDamage, int index) {
        this.itemName = itemName;
        this.itemNameKey = itemNameKey;
        this.hasUserChecked = hasUserChecked;
        this.hasDamage = hasDamage;
        this.index = index;
    }

    public void addDamageSubCategoryName(String name) {
        damageSubCategoryNames.add(name);
    }

    /**
     * The damaged sub-categories' names joined by ", "; empty when there are none.
     */
    public String getSubCategoriesNameWithDamage() {
        return String.join(", ", damageSubCategoryNames);
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNameKey() {
        return itemNameKey;
    }

    public boolean isHasUserChecked() {
        return hasUserChecked;
    }

    public boolean isHasDamage() {
        return hasDamage;
    }
}
