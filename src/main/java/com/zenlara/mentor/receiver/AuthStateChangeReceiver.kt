/*
 * Receives broadcasts and logs each one, but reacts only to the relogin_event action. For that
 * action it first stops the data collector through SessionManager, then calls the listener given
 * to the constructor; any other action is ignored.
 */
package com.zenlara.mentor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.receiver.receiverListener.EventReceiveListener

import org.apache.log4j.Logger

/**
 * Broadcast receiver that notifies its listener when a re-login is requested after the session has expired
 */

class AuthStateChangeReceiver( listener : EventReceiveListener ) : BroadcastReceiver() {

    val log: Logger = Logger.getLogger( AuthStateChangeReceiver::class.java.name )
    private var mListener : EventReceiveListener? = listener

    override fun onReceive(context: Context, intent: Intent) {
        log.info( "Received the intent:$intent" )
        if("relogin_event" == intent.action){
            SessionManager.instance.stopDataCollectorWhenTokenHasBeenExpiredAndAppIsInForeground()
            mListener!!.onEventReceived()
        }
    }
}
