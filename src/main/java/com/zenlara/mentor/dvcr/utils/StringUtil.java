package com.zenlara.mentor.dvcr.utils;

import android.content.Context;

import com.zenlara.mentor.EdMentorApp;

/**
 * Texts of the report model: its JSON names string resources by key.
 */
public class StringUtil {

    /**
     * The app's string resource named by key, or the fallback when the key is missing or names no
     * string.
     */
    public static String getStringResourceByName(String key, String fallback) {
        Context context = EdMentorApp.Companion.getContext();
        if (key == null) {
            return fallback;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? fallback : context.getString(id);
    }
}
