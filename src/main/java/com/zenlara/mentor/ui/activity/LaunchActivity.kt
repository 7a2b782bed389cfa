package com.zenlara.mentor.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.network.SessionManager

/**
 * The app's entry point. A user with a valid session goes to the main screen, anyone else (no token,
 * or an expired one) to the sign-in screen. Sign-in, consent and SSO come back here once done.
 */
class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = if (SessionManager.getInstance().shouldLogout()) {
            Intent(this, LoginActivity::class.java)
        } else {
            // a sign-in comes back here with the app still in the foreground: the data of the
            // main screen is fetched now, not on the next return to the foreground
            CachePolicyManager.getInstance().refreshCacheInActivityStart()
            Intent(this, MainScreenActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
