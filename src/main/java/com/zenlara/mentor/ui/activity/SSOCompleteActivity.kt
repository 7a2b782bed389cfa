/*
 * Completes a single sign-on login by reading a company code from the launching intent and
 * obtaining an ID token for it. The token comes either straight from the intent or from an AppAuth
 * code-for-token exchange using a client secret chosen per company and environment. Both routes
 * end in signInToMentor, which runs a background SSO login task. Success moves on to
 * LaunchActivity, first starting a trip session when entitlements ask for it. A failed exchange or
 * login shows a non-cancelable dialog whose OK button finishes the activity, and onDestroy
 * disposes the AuthorizationService and dismisses that dialog.
 */
package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.util.MentorValues

import java.lang.ref.WeakReference

import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientSecretBasic

import org.apache.log4j.Logger

class SSOCompleteActivity : AppCompatActivity() {

    val log = Logger.getLogger(SSOCompleteActivity::class.java.simpleName)

    private var companyCode: String? = null
    private var idToken: String? = null
    private var failLoginDialog: AlertDialog? = null
    private var authService: AuthorizationService? = null

    /**
     * True when companyCode appears in any of these SSOLoginActivity code collections. Codes in
     * these collections arrive with an ID token already in the intent, so they skip the token
     * exchange.
     */
    private fun isAzureSupportedCompany() =
        companyCode in SSOLoginActivity.ecolabCompanyCode ||
            companyCode in SSOLoginActivity.championX ||
            companyCode in SSOLoginActivity.zenlaRa ||
            companyCode in SSOLoginActivity.ups ||
            companyCode in SSOLoginActivity.bayer ||
            companyCode in SSOLoginActivity.novoNorDisk ||
            companyCode in SSOLoginActivity.rollins ||
            companyCode in SSOLoginActivity.abbottIndia

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        log.info("Start SSO Complete Activity")
        companyCode = intent.getStringExtra("COMPANY_CODE")

        // Branches are tried in order and the first match wins, so a code held in more than one
        // collection follows the earliest branch. An unmatched code only logs an error.
        when {
            isAzureSupportedCompany() -> {
                idToken = intent.getStringExtra("ID_TOKEN")
                signInToMentor()
            }

            companyCode in SSOLoginActivity.jnJCompanyCode -> {
                startAuthentication("CLIENT_SECRET_PLACEHOLDER_1")
            }

            companyCode in SSOLoginActivity.cbaCompanyCode -> {
                // The client secret sent with the exchange depends on whether EnvironmentManager
                // reports a debug or staging build; otherwise the production secret is used.
                if (EnvironmentManager.isDebugOrStagingEnvironment()) {
                    startAuthentication("CLIENT_SECRET_PLACEHOLDER_2")
                } else {
                    startAuthentication("CLIENT_SECRET_PLACEHOLDER_3")
                }
            }

            companyCode in SSOLoginActivity.gsKCompanyCode -> {
                if (EnvironmentManager.isDebugOrStagingEnvironment()) {
                    startAuthentication("CLIENT_SECRET_PLACEHOLDER_4")
                } else {
                    startAuthentication("CLIENT_SECRET_PLACEHOLDER_5")
                }
            }
            companyCode in SSOLoginActivity.haleon -> {
                if (EnvironmentManager.isDebugOrStagingEnvironment()) {
                    startAuthentication("CLIENT_SECRET_PLACEHOLDER_6")
                } else {
                    startAuthentication("CLIENT_SECRET_PLACEHOLDER_7")
                }
            }
            else -> {
                log.error("Missing supported setting for $companyCode")
            }
        }
    }

    /**
     * Reads the AuthorizationResponse carried by this activity's intent; when there is none, the
     * let block is skipped and no request is made. The service is kept in a field so onDestroy can
     * dispose it. In the callback, a null tokenResponse logs and shows the failure dialog. A
     * non-null one stores its ID token, saves the refresh token in SessionManager and continues
     * with signInToMentor.
     */
    private fun startAuthentication(clientSecret: String) {
        val response = AuthorizationResponse.fromIntent(intent)

        response?.let {
            val authService = AuthorizationService(this)
            this.authService = authService
            authService.performTokenRequest(
                it.createTokenExchangeRequest(),
                ClientSecretBasic(clientSecret)
            ) { tokenResponse, ex ->
                if (tokenResponse == null) {
                    log.error("Token exchange failed: ${ex?.localizedMessage}")
                    // The callback can arrive after the user has left, and a dialog can only be
                    // shown on an activity that is neither finishing nor destroyed.
                    if (!isFinishing && !isDestroyed) {
                        failLoginDialog = AlertDialog.Builder(this)
                            .setTitle(MentorValues.getString(R.string.sso_login_error_title))
                            .setCancelable(false)
                            .setMessage(ex?.localizedMessage)
                            .setPositiveButton(
                                MentorValues.getString(R.string.ok)
                            ) { _, _ -> finish() }
                            .create()
                        failLoginDialog?.show()
                    }
                }
                tokenResponse?.let {
                    log.info("Login was successful")
                    this.idToken = tokenResponse.idToken
                    SessionManager.getInstance().setOpenidRefreshToken(tokenResponse.refreshToken!!)
                    signInToMentor()
                }
            }
        }
    }

    /**
     * Synchronized on this activity instance. The non-null assertions rely on onCreate having set
     * companyCode and on idToken coming from the intent or the token callback. The listener routes
     * a success status to startLaunchActivity and any other status to showErrorAlert.
     */
    @Synchronized
    private fun signInToMentor() {
        val activity: Activity = this
        val companyCode = this.companyCode!!
        val idToken = this.idToken!!

        val backgroundTaskListener: BackgroundTaskListenerWithContent = object :
            BackgroundTaskListenerWithContent {
            override fun onTaskComplete(status: NetworkResponseStatus) {
                if (status.isSuccessStatus) {
                    startLaunchActivity()
                } else {
                    showErrorAlert(status)
                }
            }
        }
        val task = NetworkTask.SSOLoginTask(activity, companyCode, idToken, backgroundTaskListener)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun showErrorAlert(status: NetworkResponseStatus) {
        log.error("Failed to login with this message: ${status.content} ")
        // Overwrites the saved token before reporting, so the failed login leaves no stored
        // session token behind.
        SessionManager.saveToken(this, "")

        try {
            val activity = WeakReference(this@SSOCompleteActivity)
            failLoginDialog = AlertDialog.Builder(activity.get())
                .setTitle(MentorValues.getString(R.string.sso_login_error_title))
                .setCancelable(false)
                .setMessage(status.content)
                .setPositiveButton(
                    MentorValues.getString(R.string.ok)
                ) { _, _ -> finish() }
                .create()

            // Skips showing while the activity is finishing. Any exception from building or
            // showing the dialog is caught and logged rather than propagated.
            if (!isFinishing) {
                failLoginDialog?.show()
            }
        } catch (e: Exception) {
            log.error("Failed to show failed login dialog ${e.localizedMessage}")
        }
    }

    /**
     * Releases the AuthorizationService and dismisses a still-visible failure dialog. Exceptions
     * from dismissing are ignored, and the field is cleared in finally in every case.
     */
    override fun onDestroy() {
        super.onDestroy()
        authService?.dispose()
        authService = null
        try {
            failLoginDialog?.apply {
                if (isShowing) {
                    failLoginDialog?.dismiss()
                }
            }
        } catch (e: Exception) {
        } finally {
            failLoginDialog = null
        }
    }

    private fun startLaunchActivity() {
        SessionManager.getInstance().let {
            // Resets lastLaunchTime to 0L on the SessionManager instance before the login events
            // are tracked.
            it.lastLaunchTime = 0L

            EventTracker.trackFirebaseEvent("Login")
            EventTracker.trackDeviceEvent("LOGIN", null)

            val launchIntent = Intent(this, LaunchActivity::class.java).apply {
                // NEW_TASK combined with CLEAR_TASK makes LaunchActivity the root of a fresh task,
                // so back navigation cannot return to this screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            // If either entitlement is set, the trip-session task runs first. Its callback ignores
            // the returned status, always starts a manual trip with no VIN, and then launches and
            // finishes. Without either entitlement the launch happens at once.
            if (EntitlementManager.getInstance().isAutoShiftStartStop || EntitlementManager.getInstance().isAutoStart) {
                NetworkTask.StartTripSessionWithHandlingNetworkFailTask(
                    this,
                    object :
                        BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            log.info("Auto Shift Start Trip for SSO users")
                            SessionManager.getInstance().startManualTripWithNoVin()

                            startActivity(launchIntent)
                            finish()
                        }
                    }
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                startActivity(launchIntent)
                finish()
            }
        }
    }
}
