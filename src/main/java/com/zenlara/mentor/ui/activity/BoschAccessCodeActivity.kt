/*
 * Guards entry with a four-digit access PIN. When a PIN is already stored and no update was
 * requested, each typed entry is checked against it; otherwise the user creates a PIN in two
 * steps, entering it and then confirming it. Either way the accepted PIN goes into
 * MiridexStorage.tempPin, then BoschUserInformationActivity starts and this activity finishes. The
 * mode flags and currentPin are set in onCreate and initializeInteraction, then read by the back
 * button, the text watcher and handleSaveButton. The forgotten-PIN request runs on an IO coroutine
 * and switches to the main thread to show its progress dialog and result dialog.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.storage.MiridexStorage
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.log4j.Logger

class BoschAccessCodeActivity : EdBaseActivity() {

    private val logger = Logger.getLogger(BoschAccessCodeActivity::class.java.simpleName)
    lateinit var backButton : ImageView
    lateinit var saveButton : TextView
    lateinit var infoButton : ImageView
    lateinit var userInput : EditText
    lateinit var pageTitle : TextView
    lateinit var pageDescription : TextView
    lateinit var forgetPin : TextView
    /**
     * True while the first entry of a new PIN is expected; handleSaveButton sets it to false after
     * storing that entry, and the back button sets it back to true.
     */
    private var isSettingPinStepOne = true
    /**
     * In verify mode this holds the stored PIN; in create mode it holds the first entry, which the
     * confirmation is compared against.
     */
    private var currentPin = ""
    private var userAlreadyHavePin = false
    internal var progressBar: android.app.AlertDialog? = null
    /**
     * Read from the "update_bosch_pin" extra, defaulting to false; when true the create flow runs
     * even if a PIN is already stored.
     */
    private var isUpdatingBoschPin = false
    /**
     * Holds whichever alert was shown last (incorrect PIN, mismatch, email sent or error). Each
     * new alert overwrites it, so onDestroy can dismiss only the latest one.
     */
    private var wrongPinAlertMessage : android.app.AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.bosch_access_code_layout)

        backButton = findViewById(R.id.pin_code_back_button)
        saveButton = findViewById(R.id.save_confirm_button)
        infoButton = findViewById(R.id.pin_code_info_button)
        userInput = findViewById(R.id.user_input_pin)
        pageTitle = findViewById(R.id.set_pin_title)
        pageDescription = findViewById(R.id.set_pin_description)
        forgetPin = findViewById(R.id.forgot_pin)
        // Must be read before initializeInteraction, because that method uses it to choose between
        // verify and create mode.
        isUpdatingBoschPin = intent.getBooleanExtra("update_bosch_pin", false)

        initializeInteraction()

        EventTracker.trackFirebaseEvent("Ers_Start_Reading_or_Creating_Pin_View")
    }

    public override fun onResume() {
        super.onResume()

        // The keyboard is forced visible only when the input actually took focus.
        if (userInput.requestFocus()) {
            this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    private fun initializeInteraction() {

        currentPin = MiridexStorage().getUserPin()
        // An empty stored value means no PIN exists yet, which selects the create flow.
        userAlreadyHavePin = MiridexStorage().getUserPin().isNotEmpty()
        // In verify mode there is no save step: the text watcher checks the entry by itself, so
        // the save button and description are hidden and the forgot link is shown.
        if (userAlreadyHavePin && !isUpdatingBoschPin) {
            pageTitle.setText(R.string.enter_access_pin)
            saveButton.visibility = View.GONE
            pageDescription.visibility = View.GONE
            forgetPin.visibility = View.VISIBLE
        }

        backButton.setOnClickListener {
            // Back leaves the screen on step one or in verify mode. During confirmation it instead
            // returns to step one and clears the first entry and the input, so a mistyped first
            // PIN can be entered again.
            if (isSettingPinStepOne || (userAlreadyHavePin && !isUpdatingBoschPin)) {
                EventTracker.trackFirebaseEvent("Ers_Exit_Reading_or_Creating_Pin_View")
                finish()
            } else {
                currentPin = ""
                pageTitle.setText(R.string.create_access_pin)
                userInput.setText("")
                isSettingPinStepOne = true
            }
        }

        userInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // In verify mode the check runs only when the length is exactly 4. For example,
                // typing "1234" against a stored "1234" sets tempPin and moves on, while "1235"
                // shows the incorrect-PIN alert. Other lengths are ignored.
                if (userAlreadyHavePin && !isUpdatingBoschPin) {
                    if (s != null && s.length == 4) {
                        if (currentPin == userInput.text.toString()) {
                            MiridexStorage.tempPin = currentPin
                            gotoUserInformationPage()
                        } else {
                           showPinDoNotMatchMessage()
                        }
                    }
                }  else {
                    // In create mode the watcher only recolors the save button: four or more
                    // characters get the active color, and fewer characters or empty input get
                    // grey. handleSaveButton still requires exactly four characters.
                    if (s!= null && s.isNotEmpty()) {
                        if (s.length >= 4) {
                            saveButton.setTextColor(MentorValues.getColor(R.color.feedback_factor_close_button_background))
                        } else {
                            saveButton.setTextColor(MentorValues.getColor(R.color.terms_grey))
                        }
                    } else {
                        saveButton.setTextColor(MentorValues.getColor(R.color.terms_grey))
                    }
                }
            }
        })

        infoButton.setOnClickListener {
            startShowQuickTourForSosInfo()
        }

        saveButton.setOnClickListener {
            handleSaveButton()
        }

        forgetPin.setOnClickListener {
            handleForgetPinButton()
        }
        userInput.requestFocus()
    }

    private fun handleSaveButton() {
        // Input of any other length is ignored. On step one the entry is stored and the field
        // cleared; that clearing also fires the watcher, which turns the button grey. On step two
        // a match stores tempPin and navigates, while a mismatch shows an alert and stays on step
        // two.
        if (userInput.text.length == 4) {
            if (isSettingPinStepOne) {
                currentPin = userInput.text.toString()
                pageTitle.setText(R.string.confirm_access_pin)
                userInput.setText("")
                isSettingPinStepOne = false
            } else {
                if (currentPin == userInput.text.toString()) {
                    MiridexStorage.tempPin = currentPin
                    gotoUserInformationPage()
                } else {
                    showPinDoNotMatchInSavingMessage()
                }
            }
        }
    }

    private fun handleForgetPinButton() {
        EventTracker.trackFirebaseEvent("Ers_Exit_Reading_or_Creating_Pin_View_Forget_Pin_Request")
        // The dialog is built on the main thread before the coroutine starts, but it is shown only
        // after the network check passes.
        progressBar = DialogUtil.progressBarBuilder(
            WeakReference(this))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // When there is no network the coroutine returns before the progress dialog is
                // ever shown, so there is nothing to dismiss.
                if (!NetworkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        showErrorMessage(com.zenlara.mentor.util.MentorValues.getString(R.string.no_network), false)
                    }
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    progressBar?.show()
                }
                // This is a blocking call, which is why the coroutine runs on Dispatchers.IO.
                val response = SessionManager.getInstance().resultErsPinCode()
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    // A null response throws here, inside the try block, so the catch below
                    // dismisses the dialog and shows the internal-error alert.
                    if (response!!.isSuccessful()) {
                        showPinForgotMessage()
                    } else {
                        // Status -1 shows the connection message. Status 400 shows the
                        // maximum-attempts message with shouldExit set to true, so OK closes the
                        // screen. Any other status shows the invalid-credential message.
                        when (response.status) {
                            -1 -> {
                                showErrorMessage(com.zenlara.mentor.util.MentorValues.getString(R.string.please_connected_to_wifi_or_cellular), false)
                            }
                            400 -> {
                                showErrorMessage(com.zenlara.mentor.util.MentorValues.getString(R.string.you_reached_maximum_attempts_to_reset_pin), true)
                            }
                            else -> {
                                showErrorMessage(com.zenlara.mentor.util.MentorValues.getString(R.string.invalid_credential), false)
                            }
                        }
                    }
                }
            } catch (e : Exception) {
                // This catches failures from the request and from either main-thread block.
                // dismissProgressBar tolerates a dialog that is already gone.
                logger.error("Failed to update the Ers profile! ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    showErrorMessage(com.zenlara.mentor.util.MentorValues.getString(R.string.internal_error), false)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed so they don't outlive the activity. Any exception is ignored,
        // and the finally blocks null the fields.
        dismissProgressBar()
        try {
            if (wrongPinAlertMessage != null && wrongPinAlertMessage!!.isShowing) {
                wrongPinAlertMessage?.dismiss()
            }
        } catch (e : Exception) {
            //no need to do anything
        } finally {
            wrongPinAlertMessage = null
        }

    }

    internal fun dismissProgressBar() {
        try {
            // The finally block always nulls the field, so a repeated call finds null and does
            // nothing.
            if (progressBar != null && progressBar!!.isShowing) {
                progressBar?.dismiss()
            }
        } catch (e : Exception) {
            //no need to do anything
        } finally {
            progressBar = null
        }
    }

    private fun startShowQuickTourForSosInfo() {
        EventTracker.trackFirebaseEvent("Ers_Starting_Tutorial_Slides")
        val intent = Intent(this, NewFeatureQuickTourActivity::class.java)
        // The quick-tour activity starts on top of this one, and this screen stays open
        // underneath.
        intent.putExtra("user_quick_tour_for_sos", true)
        startActivity(intent)
    }

    private fun showPinDoNotMatchMessage() {
        try {
            // Pressing OK clears the input, so a new four-digit attempt starts from empty.
            wrongPinAlertMessage = AlertDialog.Builder(this)
                .setTitle(R.string.incorrect_pin)
                .setMessage(R.string.please_try_again)
                .setCancelable(false)
                .setPositiveButton(
                    com.zenlara.mentor.util.MentorValues.getString(R.string.ok),
                    DialogInterface.OnClickListener { _, _ ->
                        userInput.setText("")
                    }).show()
        } catch (e : Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    private fun showPinDoNotMatchInSavingMessage() {
        try {
            // Pressing OK clears only the confirmation entry; currentPin and step two are kept.
            wrongPinAlertMessage = AlertDialog.Builder(this)
                .setTitle(R.string.pin_do_not_match)
                .setCancelable(false)
                .setPositiveButton(com.zenlara.mentor.util.MentorValues.getString(R.string.ok),
                    DialogInterface.OnClickListener { _, _ ->
                        userInput.setText("")
                    }).show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    internal fun showPinForgotMessage() {
        try {
            // This alert is informational only; OK closes it and the PIN screen stays open.
            wrongPinAlertMessage = AlertDialog.Builder(this)
                .setMessage(R.string.an_email_has_been_sent)
                .setCancelable(false)
                .setPositiveButton(com.zenlara.mentor.util.MentorValues.getString(R.string.ok),
                    DialogInterface.OnClickListener { _, _ ->
                    }).show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * The alert can't be cancelled. When shouldExit is true, OK also finishes the activity; only
     * the status-400 case passes true.
     */
    internal fun showErrorMessage(message : String, shouldExit: Boolean) {
        try {
            wrongPinAlertMessage = AlertDialog.Builder(this).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(com.zenlara.mentor.util.MentorValues.getString(R.string.ok),
                    DialogInterface.OnClickListener { _, _ ->
                        if (shouldExit) {
                            this.finish()
                        }
                    }).show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    private fun gotoUserInformationPage() {
        val intent = Intent(this, BoschUserInformationActivity::class.java)
        startActivity(intent)
        // Finishing here keeps Back on the next screen from returning to the PIN entry.
        this.finish()
    }
}
