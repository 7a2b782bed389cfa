package com.zenlara.mentor.util;

/**
 * App-wide constants: the product name sent with trip sessions, pairing and request headers, the
 * OS name sent with feedback, the kinds of feedback, and the message shown when authentication
 * fails. Kotlin callers read both the field and the getter form.
 */
public final class Constants {

    public static final String productName = "Mentor";

    public static final String OS = "Android";

    public static final String FAILED_AUTH = "Authentication failed, please log in again";

    private Constants() {
    }

    public static String getProductName() {
        return productName;
    }

    public static String getOS() {
        return OS;
    }

    /**
     * The "type" of a feedback body.
     */
    public enum FeedbackType {
        TRIP_DEBUG,
        SPEEDING_FEEDBACK,
        SPEEDING_DISPUTE
    }
}
