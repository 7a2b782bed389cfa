/*
 * Maps stored text codes to blood-type constants and shows each constant as upper-cased text from
 * its string resource. getTypeByValue handles parsing and toString handles display, and both rely
 * on the same constant names.
 */
package com.zenlara.mentor.miridex.model;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.util.MentorValues;

public enum  BloodType {
    NA(R.string.not_selected),
    AP(R.string.a_plus),
    AN(R.string.a_negative),
    BP(R.string.b_plus),
    BN(R.string.b_negative),
    OP(R.string.o_plus),
    ON(R.string.o_negative),
    ABP(R.string.ab_plus),
    ABN(R.string.ab_negative);
    /**
     * String resource id, looked up through MentorValues each time toString runs rather than when
     * the constant is built.
     */
    private final int resourceId;
    BloodType(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Matching is case-insensitive against the constant names, so "abp" and "ABP" both give ABP.
     * Null, empty or unknown text such as "A+" falls back to NA instead of throwing, which is not
     * what valueOf does.
     */
    public static BloodType getTypeByValue(String value){
        try {
            if(value == null || value.isEmpty() || value.equalsIgnoreCase(NA.name())){
                return NA;
            }else if(AP.name().equalsIgnoreCase(value)){
                return AP;
            }else if(AN.name().equalsIgnoreCase(value)){
                return AN;
            }else if(BP.name().equalsIgnoreCase(value)){
                return BP;
            }else if(BN.name().equalsIgnoreCase(value)){
                return BN;
            }else if(OP.name().equalsIgnoreCase(value)){
                return OP;
            }else if(ON.name().equalsIgnoreCase(value)){
                return ON;
            }else if(ABP.name().equalsIgnoreCase(value)){
                return ABP;
            }else if(ABN.name().equalsIgnoreCase(value)){
                return ABN;
            }else{
                return NA;
            }
        }catch (Exception e){
            return NA;
        }
    }

    @Override
    public String toString() {
        return MentorValues.INSTANCE.getString(resourceId).toUpperCase();
    }
}
