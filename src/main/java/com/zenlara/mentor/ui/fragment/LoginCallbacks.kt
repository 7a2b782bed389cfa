package com.zenlara.mentor.ui.fragment

/**
 * Implemented by the login host; the login fragment calls it once the user is signed in.
 */
interface LoginCallbacks {
    fun startLaunchActivity(emailOrPhone: String, isEmail: Boolean)
}
