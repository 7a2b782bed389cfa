package com.zenlara.mentor.receiver.receiverListener

/**
 * Told by AuthStateChangeReceiver when a re-login has been requested.
 */
interface EventReceiveListener {
    fun onEventReceived()
}
