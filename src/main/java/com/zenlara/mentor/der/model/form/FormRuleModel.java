/*
 * Holds one form rule, made of an element name, an expected value and a comparison keyword, and
 * tests a user's answer for that element against it. The rule moves between Android components as
 * a Parcelable, with the three strings written and read in the same fixed order.
 */
package com.zenlara.mentor.der.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.log4j.Logger;

public class FormRuleModel implements Parcelable {

    private static final Logger logger = Logger.getLogger(FormRuleModel.class.getSimpleName());
    private String value;
    private String element;
    private String comparison;

    public static final Creator<FormRuleModel> CREATOR = new Creator<FormRuleModel>() {
        @Override
        public FormRuleModel createFromParcel(Parcel in) {
            return new FormRuleModel(in);
        }

        @Override
        public FormRuleModel[] newArray(int size) {
            return new FormRuleModel[size];
        }
    };

    public FormRuleModel(String value, String element, String comparison){
        this.value = value;
        this.element = element;
        this.comparison = comparison;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getComparison() {
        return comparison;
    }

    public void setComparison(String comparison) {
        this.comparison = comparison;
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them, so changing one order
     * without the other would swap fields.
     */
    protected FormRuleModel(Parcel in) {
        value = in.readString();
        element = in.readString();
        comparison = in.readString();
    }

    /**
     * Returns true only when all three fields are set, the rule targets elementName and the
     * comparison passes. An unrecognised keyword yields NOT_SUPPORTED and so false. For example,
     * with value "Yes", element "q1" and comparison "!=", match("q1", "No") is true and
     * match("q2", "No") is false.
     */
    public boolean match(String elementName, String userAnswer){
        boolean validAnswer = false;

        if (comparison != null && value != null && element != null &&
                element.equals(elementName)){
            Comparison matchComparison = Comparison.getComparison(comparison);
            // The includes forms ignore value and only check whether the answer is the literal
            // "Other", so userAnswer must not be null for them.
            if (matchComparison == Comparison.NOT_EQUAL && !value.equals(userAnswer) ||
                    matchComparison == Comparison.EQUAL && value.equals(userAnswer) ||
                    (matchComparison == Comparison.INCLUDES && userAnswer.equals("Other")) ||
                    matchComparison == Comparison.NOT_INCLUDES && !userAnswer.equals("Other")){
                validAnswer = true;
            }
        }

        return validAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(element);
        dest.writeString(comparison);
    }

    public enum Comparison {
        NOT_EQUAL("!="),
        EQUAL("="),
        INCLUDES("includes"),
        NOT_INCLUDES("!includes"),
        NOT_SUPPORTED(null);

        private final String comparison;

        Comparison(String comparison){
            this.comparison = comparison;
        }

        /**
         * Scans the constants in order; unknown text falls through to NOT_SUPPORTED, and null text
         * also lands there because that constant's keyword is null.
         */
        public static Comparison getComparison(String comparisonText){
            Comparison comparison = NOT_SUPPORTED;
            for (Comparison temp : values()){
                if ((temp.comparison == null && comparisonText == null) ||
                        (temp.comparison != null && temp.comparison.equals(comparisonText))){
                    comparison = temp;
                    break;
                }
            }

            return comparison;
        }
    }
}
