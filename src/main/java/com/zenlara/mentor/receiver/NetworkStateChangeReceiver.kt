/*
 * Turns connectivity broadcasts into calls on the listener passed at construction and, while a
 * user is logged in, asks again for a missing location permission. Each broadcast is checked
 * against the active network of the app context. Any exception is logged and dropped, so the
 * receiver never throws.
 */
package com.zenlara.mentor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.receiver.receiverListener.NetworkDisconnectedListener

import org.apache.log4j.Logger

class NetworkStateChangeReceiver(listener: NetworkDisconnectedListener) : BroadcastReceiver() {

    private var mListener: NetworkDisconnectedListener? = null
    val log: Logger = Logger.getLogger(NetworkStateChangeReceiver::class.java.simpleName)

    init {
        mListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val extras = intent.extras
            // Broadcasts without extras are ignored entirely, so neither the listener nor the
            // permission check runs for them.
            if (extras == null)
                return
            val connectivityManager =
                    EdMentorApp.getContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // Connecting counts as connected; a null active network means disconnected.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                mListener?.onNetworkConnected()
            } else {
                mListener?.onNetworkDisconnected()
            }
            if(SessionManager.getInstance().accessToken.isNotEmpty() && !EdMentorApp.hasLocationPermissions()){
                log.info("Location permission is missing show notification for location permission")
                MentorNotification.createMissingLocationPermissionNotification()
            }
        } catch (e: Exception) {
            log.error("Exception: " + e.localizedMessage)
        }
    }
}
