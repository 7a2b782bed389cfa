/*
 * Stores an integer SDK state under the sdkState preference key and does nothing when SdkManager
 * has no context. apply() updates memory at once and writes to disk asynchronously.
 */
package com.miridex.sfarasdk;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.SdkManager;
import utils.SdkUtils;

public class SdkStateStore {

    public static void saveSdkState(int state) {
        Context context = SdkManager.getInstance().context;
        if (context == null) {
            return;
        }

        SdkUtils.getPreferences(context);

        // Store sdk state in preferences.
        SharedPreferences preferences = SdkUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sdkState", state);
        editor.apply();
    }

}
