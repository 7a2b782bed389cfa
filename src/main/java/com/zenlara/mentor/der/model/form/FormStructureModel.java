package com.zenlara.mentor.der.model.form;

import java.util.List;

/**
 * The pages of the event report form and the sub-screens its multi-select elements open.
 */
public class FormStructureModel {
    private List<Page> pages;
    private List<FormMultiSelectModel> screens;

    public List<Page> getPages() {
        return pages;
    }

    public List<FormMultiSelectModel> getScreens() {
        return screens;
    }

    /**
     * A page: its element groups, or a page of another type ("HTML") that has no rows.
     */
    public static class Page {
        private String type;
        private List<FormGroupModel> elementGroups;

        public String getType() {
            return type;
        }

        public List<FormGroupModel> getElementGroups() {
            return elementGroups;
        }
    }
}
