package com.zenlara.mentor.receiver.receiverListener

/**
 * Told when the data collector has started recording.
 */
interface DataCollectorStartEventListener {
    fun dataCollectorStarted()
}
