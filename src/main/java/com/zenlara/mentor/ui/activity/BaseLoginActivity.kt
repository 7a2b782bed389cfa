/*
 * Forms the common base for login screens. onCreate turns off autofill from Android O on outside
 * dev sessions. attachBaseContext pins the font scale to 1 from API 28 on, and onResume starts a
 * force-upgrade check and a settings reload in the background whenever a session exists. After
 * login, startLaunchActivity resets the last launch time and records login events. It then either
 * opens the privacy consent screen or passes control to the subclass's
 * handleUserDoNotNeedPrivacyConsent.
 */
package com.zenlara.mentor.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.fragment.LoginCallbacks
import org.apache.log4j.Logger

abstract class BaseLoginActivity : AppCompatActivity(), LoginCallbacks {

    val logger = Logger.getLogger(BaseLoginActivity::class.java.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            disableAutoFill()
        }
    }

    /**
     * Disable auto complete on the login screens
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun disableAutoFill() {
        if (!SessionManager.getInstance().isDev) {
            try {
                // Excluding the decor view together with its descendants stops autofill for every
                // field on the screen in one step.
                window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            } catch (e: Exception) {
                logger.error("Failed to disable the auto fill, ${e.localizedMessage} ")
            }
        }
    }

    /**
     * Forcing fontScale to 1 keeps the login layouts at their designed size whatever the system
     * text size. Any exception is swallowed, leaving the unmodified configuration in place.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                val configuration = newBase?.resources?.configuration
                val overrideConfiguration = Configuration(configuration)
                overrideConfiguration.fontScale = 1f
                applyOverrideConfiguration(overrideConfiguration)
            }
        } catch (e: Exception) {

        }
    }

    override fun onResume() {
        super.onResume()

        // Runs only once a session instance exists. Each task starts in its own try, so a failure
        // starting the upgrade check does not stop the settings reload.
        if (SessionManager.getCurrentInstance() != null) {
            logger.warn("Starting checking for upgrade and setting")
            try {
                if (!EnvironmentManager.isChinaApp()) {
                    // THREAD_POOL_EXECUTOR lets this task run in parallel with the settings load
                    // instead of queueing on AsyncTask's serial default executor.
                    NetworkTask.CheckForceUpgradeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            } catch (e: Exception) {
                logger.error("Failed to check for upgrade " + e)
            }
            try {
                NetworkTask.LoadSettings().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                logger.error("Failed to update the local setting " + e)
            }
        }
    }

    override fun startLaunchActivity(emailOrPhone: String, isEmail: Boolean) {

        //set the last launch time to the oldest
        SessionManager.getInstance().lastLaunchTime = 0
        EventTracker.trackFirebaseEvent("Login")
        EventTracker.trackDeviceEvent("LOGIN",  null)

        // The consent screen is shown only when the environment requires consent and the user has
        // not yet accepted it. In every other case the subclass continues the login with the same
        // arguments.
        if (EnvironmentManager.shouldCheckForUserPrivacyConsent) {
            // If we see that we haven't yet asked the consent from the user,
            // start displaying the consent subject for the user
            if (!SessionManager.getInstance().userAcceptPrivacyConsent) {
                showUserNeedToGaveConsentUi()
            } else {
                handleUserDoNotNeedPrivacyConsent(isEmail, emailOrPhone)
            }
        } else {
            handleUserDoNotNeedPrivacyConsent(isEmail, emailOrPhone)
        }
    }

    private fun showUserNeedToGaveConsentUi() {
        //show the user consent inquiry activity
        val consentIntent = Intent(this, UserConsentInquiryActivity::class.java)
        consentIntent.putExtra("consent_subject_privacy", true)
        startActivity(consentIntent)
        // Finishing removes this login screen from the back stack. The email or phone value is not
        // forwarded to the consent screen.
        finish()
    }

    abstract fun handleUserDoNotNeedPrivacyConsent(isEmail: Boolean, emailOrPhone: String)
}
