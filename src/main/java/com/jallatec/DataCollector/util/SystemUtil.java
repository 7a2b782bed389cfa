/*
 * Reports device identity from Android build constants. The name is the manufacturer and the model
 * joined by a space, and the manufacturer check returns false without inspecting anything.
 */
package com.jallatec.DataCollector.util;

import android.os.Build;

import org.apache.log4j.Logger;

public class SystemUtil {
    private static Logger LOG = Logger.getLogger(SystemUtil.class.getSimpleName());

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private static String Huawei = "huawei";
    private static String Xiaomi = "xiaomi";
    private static String Vivo = "vivo";
    private static String Oppo = "oppo";

    public static boolean isChinesManufacturer() {
        return false;
    }
}
