/*
 * Holds the result for one inspected item, written through setters and read through getters.
 * toString puts all five fields on one line, with each text value in single quotes.
 */
package com.zenlara.mentor.network.model;

/**
 * One inspected item of a DVIR report: its name, whether it is damaged, the photo file name and
 * the comments.
 */
public class DVIRReportItem {
    private String name;
    /**
     * Primitive, so an item whose damage flag was never set reads as undamaged (false).
     */
    private boolean hasDamage;
    private String photoUrl;
    private String comment;
    private String predefinedComments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getHasDamage() {
        return hasDamage;
    }

    public void setHasDamage(boolean hasDamage) {
        this.hasDamage = hasDamage;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPredefinedComments() {
        return predefinedComments;
    }

    public void setPredefinedComments(String predefinedComments) {
        this.predefinedComments = predefinedComments;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the word null inside the quotes, for example
        // photoUrl='null'.
        return "DVIRReportItem{name='" + name + "', hasDamage=" + hasDamage + ", photoUrl='" + photoUrl
                + "', comment='" + comment + "', predefinedComments='" + predefinedComments + "'}";
    }
}
