package com.zenlara.mentor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenlara.mentor.receiver.receiverListener.DataCollectorStartEventListener

/**
 * Receives the local "DATA_COLLECTOR_STARTED" broadcast that SessionManager sends once the data
 * collector runs, and passes it on to the listener.
 */
class DataCollectorStartListener(private val listener: DataCollectorStartEventListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "DATA_COLLECTOR_STARTED") {
            listener.dataCollectorStarted()
        }
    }
}
