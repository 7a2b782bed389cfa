package com.zenlara.mentor.receiver.receiverListener

/**
 * Told by NetworkStateChangeReceiver whether the device has just lost or regained a network.
 */
interface NetworkDisconnectedListener {
    fun onNetworkDisconnected()
    fun onNetworkConnected()
}
