/*
 * Shows a consent text, either privacy or ERS as chosen by the consent_subject_privacy extra
 * (privacy by default), in a WebView and lets the user accept it. onCreate binds the views and
 * configures the WebView. initInterAction then sets visibility from the SessionManager acceptance
 * flags, shows any cached content and always starts a fresh download. Accepting runs
 * handleSubmitButton on an IO coroutine, which posts the consent with the current formId and then
 * either restarts at LaunchActivity (privacy) or refreshes the user profile and moves on through
 * startUserPinUi (ERS). Failures and missing network open retry dialogs held in the progressBar,
 * noNetworkAlertDialog and generalAlertDialog fields, which onDestroy dismisses.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.ConsentApiType
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.log4j.Logger

class UserConsentInquiryActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var agreeCheckBox: CheckBox
    private lateinit var agreeContainer: View
    private lateinit var closeIcon: ImageView
    private lateinit var formIdText: TextView

    /**
     * Id of the consent form last shown, taken from the cached content in updateUi; it is 0 until
     * content is found, and handleSubmitButton sends whatever value it holds at that moment.
     */
    private var formId: Int = 0
    /**
     * Set once in onCreate and used only for logging; initInterAction checks the cache again
     * itself.
     */
    private var consentContentExist: Boolean = false

    /**
     * Dialogs are kept in fields so onDestroy can dismiss them; each new dialog replaces the
     * reference, so only the latest one of each kind is dismissed there.
     */
    private var noNetworkAlertDialog: AlertDialog? = null
    private var generalAlertDialog: AlertDialog? = null

    val logger: Logger = Logger.getLogger(this::class.java.simpleName)

    companion object {
        // Intent extra key; when the extra is missing, getBooleanExtra falls back to true and the
        // screen treats the consent as privacy.
        const val consentSubjectPrivacy: String = "consent_subject_privacy"
    }

    internal var isPrivacyConsent: Boolean = true
    /**
     * Rebuilt by each download or submit before its coroutine starts, shown only after the network
     * check passes, and set back to null by dismissProgressBar.
     */
    internal var progressBar: AlertDialog? = null
    internal lateinit var submitButton: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_privacy_consent)

        // Read before isConsentContentExist because the cache lookup is keyed by this flag.
        isPrivacyConsent = intent.getBooleanExtra(consentSubjectPrivacy, true)
        consentContentExist = isConsentContentExist()

        logger.info("onCreate,  called privacy consent:$isPrivacyConsent, content exit:$consentContentExist")

        closeIcon = findViewById(R.id.consent_close_icon)
        submitButton = findViewById(R.id.user_accept_consent)
        agreeContainer = findViewById(R.id.agree_container)
        agreeCheckBox = findViewById(R.id.user_agree_with_consent)
        webView = findViewById(R.id.consent_contain_text)
        formIdText = findViewById(R.id.form_id)
        // Views must be bound first: webViewConfiguration and initInterAction use the lateinit
        // fields, and reading one before it is set throws UninitializedPropertyAccessException.
        webViewConfiguration()
        initInterAction()
    }

    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Links inside the consent text are opened outside the app
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning true stops the WebView from loading the URL itself, even when
                // startActivity throws because no app handles the intent; only a null or empty URL
                // returns false and leaves loading to the WebView.
                try {
                    if (url.isNullOrEmpty()){
                        return false
                    }
                    val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // The intent is started from the WebView's context, so a link opens in
                    // whichever app handles ACTION_VIEW for that URI.
                    view!!.context.startActivity(myIntent)
                } catch (e: Exception) {
                    logger.error("failed to open the item Exception:" + e.localizedMessage)
                }
                return true
            }


            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }
        }
    }

    /**
     * Some settings are assigned twice and the later assignment wins. JavaScript therefore ends up
     * enabled, and the client from getWebViewClient replaces the plain WebViewClient set earlier.
     */
    private fun webViewConfiguration() {
        webView.settings.javaScriptEnabled = false
        webView.settings.domStorageEnabled = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.webViewClient = WebViewClient()
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
        // A wide viewport with overview mode fits wide content to the screen width, and built-in
        // zoom lets the user enlarge it.
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.builtInZoomControls = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.setWebViewClient(getWebViewClient())
    }

    /**
     * Privacy consent not yet accepted shows the checkbox and a disabled button, and an accepted
     * one hides both. ERS never shows the checkbox, so its button starts enabled and is visible
     * only while ERS is not accepted.
     */
    private fun initInterAction() {
        if (isPrivacyConsent) {
            EventTracker.trackFirebaseEvent("user_read_privacy_consent")
            if (!SessionManager.getInstance().userAcceptPrivacyConsent) {
                agreeContainer.visibility = View.VISIBLE
                submitButton.visibility = View.VISIBLE
                submitButton.isEnabled = false
            } else {
                agreeContainer.visibility = View.GONE
                submitButton.visibility = View.GONE
            }
        } else {
            EventTracker.trackFirebaseEvent("user_read_ers_consent")
            agreeContainer.visibility = View.GONE
            if (SessionManager.getInstance().userAcceptErsConsent) {
                submitButton.visibility = View.GONE
            } else {
                submitButton.visibility = View.VISIBLE
            }
        }

        // Cached content is shown at once, and the download runs in every case so the page is
        // redrawn from the server copy; with an empty cache the page stays blank until the
        // download returns.
        if (isConsentContentExist()) {
            updateUi()
        }
        downloadConsentContent()

        submitButton.setOnClickListener {
            // Disabled at once so repeated taps do not start several submits; for privacy,
            // toggling the checkbox enables it again.
            submitButton.isEnabled = false
            if (isPrivacyConsent) {
                EventTracker.trackFirebaseEvent("user_accept_privacy_consent")
            } else {
                EventTracker.trackFirebaseEvent("user_accept_ers_consent")
            }
            handleSubmitButton()
        }

        agreeCheckBox.setOnClickListener {
            // The button follows the checkbox, so it is enabled only while the box is ticked.
            submitButton.isEnabled = agreeCheckBox.isChecked
        }

        // Closing is allowed only after the current consent type has been accepted; otherwise the
        // user must choose between continuing and leaving.
        closeIcon.setOnClickListener {
            if (isPrivacyConsent) {
                if (SessionManager.getInstance().userAcceptPrivacyConsent) {
                    finish()
                } else {
                    showAlertYouNeedToAcceptOrLogout()
                }
            } else {
                if (SessionManager.getInstance().userAcceptErsConsent) {
                    finish()
                } else {
                    showAlertYouNeedToAcceptOrLogout()
                }
            }
        }
    }

    /**
     * Checks only for a non-null cache entry, so an entry with empty html and text still counts,
     * and updateUi then shows the download error.
     */
    private fun isConsentContentExist(): Boolean {
        return SessionManager.getInstance().retrieveConsentContent(isPrivacyConsent) != null
    }

    /**
     * Checks the network, shows progress and posts the consent type and formId off the main
     * thread, then switches to Main for the UI. With no network it shows a dialog whose retry
     * calls this method again; a false result or an exception shows the submit error dialog.
     */
    private fun handleSubmitButton() {
        progressBar = DialogUtil.progressBarBuilder(WeakReference(
            this@UserConsentInquiryActivity
        ))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (!NetworkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        showNoNetworkMessageForSubmitButton()
                    }
                    return@launch
                } else {
                    withContext(Dispatchers.Main) {
                        progressBar?.show()
                    }
                }
                // PN for privacy and ERS otherwise; downloadConsentContent uses the same mapping.
                val type = if (isPrivacyConsent) ConsentApiType.PN else ConsentApiType.ERS
                val result = SessionManager.getInstance().setUserConsentCall(
                    type,
                    formId
                )
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    // On success, privacy restarts the app from LaunchActivity, while ERS first
                    // refreshes the user profile in downloadErsUserInfo.
                    if (result) {
                        if (isPrivacyConsent) {
                            lunchStartActivity()
                        } else {
                            downloadErsUserInfo()
                        }
                    } else {
                        showFailedToSubmitConsent()
                    }
                }
            } catch (e: Exception) {
                logger.error("Failed to update the Ers profile! ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    showFailedToSubmitConsent()
                }
            }

        }
    }

    /**
     * Shown when the download finds no network. Try again reruns downloadConsentContent; the other
     * button logs out while a privacy consent is still unaccepted and otherwise only finishes the
     * screen.
     */
    internal fun showNoNetworkMessageForDownloadConsent() {
        try {
            val builder = AlertDialog.Builder(this).setTitle(R.string.no_internet_connection)
                .setMessage(R.string.please_connected_to_wifi_or_cellular).setCancelable(false)
                .setNegativeButton(
                    MentorValues.getString(R.string.try_again)
                ) { dialog, which -> downloadConsentContent() }
            if (isPrivacyConsent && !SessionManager.getInstance().userAcceptPrivacyConsent) {
                builder.setPositiveButton(
                    MentorValues.getString(R.string.logout),
                ) { dialog, which -> logoutAndStartLaunchActivity() }
            } else {
                builder.setPositiveButton(
                    MentorValues.getString(R.string.ok)
                ) { dialog, which -> finish() }
            }

            noNetworkAlertDialog = builder.create()
            noNetworkAlertDialog?.let {
                it.show()
            }
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Shown when a submit finds no network. OK only closes the dialog and leaves the button
     * disabled; try again calls handleSubmitButton, which checks the network again.
     */
    internal fun showNoNetworkMessageForSubmitButton() {
        try {
            val builder = AlertDialog.Builder(this).setTitle(R.string.no_internet_connection)
                .setMessage(R.string.please_connected_to_wifi_or_cellular).setCancelable(false)
                .setPositiveButton(
                    MentorValues.getString(R.string.ok)

                ) { dialog, which ->
                }
                .setNegativeButton(
                    MentorValues.getString(R.string.try_again)
                ) { dialog, which -> handleSubmitButton() }
            // Builder.show creates and shows the dialog in one step, so the field holds the dialog
            // that is on screen.
            noNetworkAlertDialog = builder.show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    private fun showAlertYouNeedToAcceptOrLogout() {
        try {

            // The disagree text comes from the cached content; when nothing is cached, the literal
            // Error is shown instead.
            val data = SessionManager.getInstance().retrieveConsentContent(isPrivacyConsent)
            val disagreeText = data?.disagree_text ?: "Error"
            // Strips paragraph tags for the plain dialog text: "<p>A</p><p>B</p>" becomes "A B ".
            // Any other tags stay as written.
            val filterText = disagreeText.replace("<p>", "").replace("</p>", " ")

            // Continue only dismisses the dialog and leaves the user on this screen.
            val builder = AlertDialog.Builder(this).setTitle(R.string.action_require)
                .setMessage(filterText)
                .setNegativeButton(
                    MentorValues.getString(R.string.continue_btn)
                ) { dialog, which ->

                }
            // Rejecting privacy clears the session and restarts the app; rejecting ERS only closes
            // this screen.
            if (isPrivacyConsent) {
                builder.setPositiveButton(
                    MentorValues.getString(R.string.logout)
                ) { dialog, which ->
                    EventTracker.trackFirebaseEvent("user_reject_privacy_consent")
                    logoutAndStartLaunchActivity() }
            } else {
                builder.setPositiveButton(
                    MentorValues.getString(R.string.cancel)
                ) { dialog, which ->
                    EventTracker.trackFirebaseEvent("user_reject_ers_consent")
                    finish() }
            }
            generalAlertDialog = builder.create()
            generalAlertDialog?.show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }


    /**
     * Clears the session first, then restarts at LaunchActivity in a fresh task.
     */
    private fun logoutAndStartLaunchActivity() {
        val session = SessionManager.getInstance()
        session.clearSession()
        lunchStartActivity()
    }

    /**
     * Follows the same steps as handleSubmitButton but fetches the content. The result is only a
     * boolean, and on success updateUi reads the content back from the SessionManager cache.
     */
    private fun downloadConsentContent() {
        progressBar = DialogUtil.progressBarBuilder(WeakReference(
            this@UserConsentInquiryActivity
        ))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (!NetworkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        showNoNetworkMessageForDownloadConsent()
                    }
                    return@launch
                } else {
                    withContext(Dispatchers.Main) {
                        progressBar?.show()
                    }
                }
                val type = if (isPrivacyConsent) ConsentApiType.PN else ConsentApiType.ERS
                val result = SessionManager.getInstance().getUserConsentContent(type)

                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    if (result) {
                        updateUi()
                    } else {
                        showFailedToDownloadConsentContent()
                    }
                }
            } catch (e: Exception) {
                logger.error("Failed to update the Ers profile! ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    showFailedToDownloadConsentContent()
                }
            }

        }
    }

    /**
     * Shown when the submit fails. Try again calls handleSubmitButton; privacy offers logout
     * whatever the current acceptance flag, and ERS offers cancel, which finishes the screen.
     */
    internal fun showFailedToSubmitConsent() {
        try {
            val builder = AlertDialog.Builder(this).setTitle(R.string.error_title)
                .setMessage(R.string.internal_error).setCancelable(false)
                .setNegativeButton(
                    MentorValues.getString(R.string.try_again)
                ) { dialog, which -> handleSubmitButton() }
            if (isPrivacyConsent) {
                builder.setPositiveButton(
                    MentorValues.getString(R.string.logout),
                ) { dialog, which ->
                    logoutAndStartLaunchActivity()
                }
            } else {
                builder.setPositiveButton(
                    MentorValues.getString(R.string.cancel)
                ) { dialog, which -> finish() }
            }
            generalAlertDialog = builder.create()
            generalAlertDialog?.show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    internal fun showFailedToDownloadConsentContent() {
        try {
            val builder = AlertDialog.Builder(this).setTitle(R.string.error_title)
                .setMessage(R.string.internal_error).setCancelable(false)
                .setNegativeButton(
                    MentorValues.getString(R.string.try_again)
                ) { dialog, which -> downloadConsentContent() }
            // Unlike the submit error, logout is offered only while privacy consent is unaccepted;
            // a user who has already accepted gets cancel instead.
            if (isPrivacyConsent && !SessionManager.getInstance().userAcceptPrivacyConsent) {
                builder.setPositiveButton(
                    MentorValues.getString(R.string.logout),
                ) { dialog, which ->
                    logoutAndStartLaunchActivity()
                }
            } else {
                builder.setPositiveButton(
                    MentorValues.getString(R.string.cancel)
                ) { dialog, which -> finish() }
            }
            generalAlertDialog = builder.create()
            generalAlertDialog?.show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Chooses content in this order: html, then plain text loaded as HTML, then the error dialog.
     * For example, with html empty and text "Hello", "Hello" is rendered in the WebView.
     */
    internal fun updateUi() {
        val data = SessionManager.getInstance().retrieveConsentContent(isPrivacyConsent)
        // formId is set even when no text can be shown, and is 0 when nothing is cached.
        formId = data?.id ?: 0
        val htmlContain = data?.html
        val textContain = data?.text
        if (!htmlContain.isNullOrEmpty()) {
            updateWebView(htmlContain)
        } else if (!textContain.isNullOrEmpty()) {
            updateWebView(textContain)
        } else {
            showFailedToDownloadConsentContent()
        }
        try {
            // isDev is compared with true, so a null value counts as false and the id label stays
            // hidden.
            if (SessionManager.getInstance().isDev == true) {
                formIdText.visibility = View.VISIBLE
                formIdText.text = "ID:$formId"
            }
        } catch (e: Exception) {
            logger.error(e.localizedMessage)
        }
    }

    private fun updateWebView(contain: String) {
        // The content is passed in as a string with a text/html MIME type and UTF-8 encoding, so
        // the page itself needs no network fetch.
        webView.loadDataWithBaseURL("", contain, "text/html", "UTF-8", "");

    }

    /**
     * Can be called several times: errors from dismiss are swallowed and the field is always
     * cleared, so the next caller builds a new dialog.
     */
    internal fun dismissProgressBar() {
        try {
            progressBar?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        } catch (e: Exception) {

        } finally {
            progressBar = null
        }
    }

    private fun dismissNoNetworkAlert() {
        try {
            noNetworkAlertDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        } catch (e: Exception) {

        } finally {
            noNetworkAlertDialog = null
        }
    }

    private fun dismissGeneralAlert() {
        try {
            generalAlertDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        } catch (e: Exception) {

        } finally {
            generalAlertDialog = null
        }
    }

    /**
     * Dismisses all three dialogs so none outlives the window it was attached to.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissProgressBar()
        dismissNoNetworkAlert()
        dismissGeneralAlert()
    }

    internal fun lunchStartActivity() {
        val intent = Intent(this, LaunchActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the current task, so Back cannot
        // return to this screen or anything before it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent)
        finish()
    }

    /**
     * Opens the next screen with the pin-update extra set to false, then closes this one.
     */
    internal fun startUserPinUi() {
        val intent = Intent(this, BoschAccessCodeActivity::class.java)
        intent.putExtra("update_bosch_pin", false)
        startActivity(intent)
        finish()
    }

    /**
     * Runs after the ERS consent succeeds. The next screen opens whether the profile refresh
     * returns true, returns false or throws; only a true result also calls updateUserEmergencyInfo
     * on the main thread. With no network it returns at once without opening the next screen, so
     * the user stays here.
     */
    internal fun downloadErsUserInfo() {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        return@launch
                    }
                    withContext(Dispatchers.Main) {
                        // Builds a new progress dialog on Main, because handleSubmitButton has
                        // already dismissed and cleared the previous one.
                        progressBar = DialogUtil.progressBarBuilder(WeakReference(
                            this@UserConsentInquiryActivity
                        ))
                        progressBar?.show()
                    }
                    val result =
                        CachePolicyManager.getInstance().updateUserProfile(true)
                    if (result) {
                        withContext(Dispatchers.Main) {
                            MiridexManager().updateUserEmergencyInfo()
                        }
                    }
                    withContext(Dispatchers.Main) {
                        dismissProgressBar()
                        startUserPinUi()
                    }
                } catch (e: Exception) {
                    logger.error("Failed to update the Ers profile! ," + e.localizedMessage)
                    withContext(Dispatchers.Main) {
                        dismissProgressBar()
                        startUserPinUi()
                    }
                }

            }
        } catch (e: Exception) {
            logger.error("Failed to get the Ers profile! ," + e.localizedMessage)
        }

    }
}
