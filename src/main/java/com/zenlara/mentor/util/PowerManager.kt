package com.zenlara.mentor.util

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.zenlara.mentor.EdMentorApp

/**
 * Charger state of the phone.
 */
object PowerManager {

    /**
     * True while the phone is plugged into AC, USB or a wireless charger, read from the last
     * battery broadcast.
     */
    fun isConnected(): Boolean {
        val context = EdMentorApp.context ?: return false
        val battery: Intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?: return false
        val plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
        return plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                plugged == BatteryManager.BATTERY_PLUGGED_USB ||
                plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS
    }
}
