package com.zenlara.mentor.ui.fragment

/**
 * Choices of the dialog that closes the SOS call-response card.
 */
interface BoschCloseOptionCallbacks {
    fun trySosCallAgain()
    fun userAlreadyReceivedCall()
}
