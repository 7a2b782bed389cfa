/*
 * Parses stored text into a donor choice of yes, no or not selected, and shows each choice as its
 * upper-cased string resource.
 */
package com.zenlara.mentor.miridex.model;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.util.MentorValues;

public enum OrganDonor {
    NA(R.string.not_selected),
    YES(R.string.yes),
    NO(R.string.no);
    private final int resourceId;
    OrganDonor(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return MentorValues.INSTANCE.getString(resourceId).toUpperCase();
    }

    /**
     * Uses a case-insensitive name match, so "yes" gives YES. Null, empty or unrecognised text
     * such as "Y" gives NA instead of an exception.
     */
    public static OrganDonor getTypeByValue(String value){
        try {
            if(value == null || value.isEmpty() || value.equalsIgnoreCase(NA.name())){
                return NA;
            }else if(YES.name().equalsIgnoreCase(value)){
                return YES;
            }else if(NO.name().equalsIgnoreCase(value)){
                return NO;
            }else{
                return NA;
            }
        }catch (Exception e){
            return NA;
        }
    }
}
