/*
 * Lets a user request a password-reset link for an email address. onCreate fills the email field
 * from the intent's "LOGIN_EMAIL" extra, picks a hint message by environment, and then hands off
 * to initInteraction to wire the buttons. A reset tap trims and checks the email, then
 * resetPassword shows a non-cancelable progress dialog and enqueues the request through
 * SessionManager, keeping the Call in passwordResetCall. Every outcome dismisses the progress
 * dialog and shows a one-option dialog, and onDestroy dismisses it too and cancels any pending
 * call.
 */
package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil

import java.lang.ref.WeakReference

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordActivity : AppCompatActivity() {
    private lateinit var emailInput: EditText
    private lateinit var backButton: ImageView
    private lateinit var resetBtn: Button
    /**
     * Created anew on each reset tap; it stays null until the first tap, which dismissProgressBar
     * allows for.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Only the latest request is kept, so onDestroy cancels just that one.
     */
    private var passwordResetCall: Call<ResponseBody>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pw)
        val loginEmail = intent.getStringExtra("LOGIN_EMAIL")
        emailInput = findViewById(R.id.email_input)
        backButton = findViewById(R.id.back_button)
        // Prefills only a non-empty extra and puts the cursor at the end of the text.
        if (loginEmail != null && loginEmail.isNotEmpty()) {
            emailInput.setText(loginEmail)
            emailInput.setSelection(emailInput.text.length)
        }
        resetBtn = findViewById(R.id.reset_button)

        val message = findViewById<TextView>(R.id.hint)
        // The first matching branch wins, so a build that is both Fleet and China gets the SSO
        // message; if none match, the hint keeps the layout's text.
        if (EnvironmentManager.isAmazon()) {
            message.setText(R.string.reset_password_message_dsp)
        } else if (EnvironmentManager.isDdpApp()) {
            message.setText(R.string.reset_password_message_ddp)
        } else if ( EnvironmentManager.isTsp()) {
            message.setText(R.string.reset_password_message_tsp)
        } else if ( EnvironmentManager.isFleet() || EnvironmentManager.isMdm()) {
            message.setText(R.string.reset_password_sso_message)
        }else if (EnvironmentManager.isChinaApp()) {
            message.setText(R.string.reset_password_message_dragon)
        }

        initInteraction()
    }

    /**
     * From API 28 on, the font scale is pinned to 1.0 so the system text size setting doesn't
     * enlarge this screen; older versions, or any exception here, keep the normal configuration.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val configuration = newBase?.resources?.configuration
                val configurationClone = Configuration(configuration)
                configurationClone.fontScale = 1.0f
                applyOverrideConfiguration(configurationClone)
            }
        } catch (_: Exception) { }
    }

    private fun initInteraction() {
        resetBtn.setOnClickListener {
            hideKeyboard()
            val emailText = emailInput.text.toString().trim { it <= ' ' }
            if (emailText.isEmpty()) {
                Toast.makeText(
                    this,
                    MentorValues.getString(R.string.sign_in_invalid_email),
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }
            resetPassword(emailText)
        }
        backButton.setOnClickListener {
            finish()
        }
    }

    private fun resetPassword(email: String) {
        // DialogUtil receives the activity only through this weak reference, for the progress
        // dialog and every result dialog.
        val activityWeakRef = WeakReference<Activity>(this@ResetPasswordActivity)
        // When offline no request is made and only the no_network dialog appears.
        if (SessionManager.getInstance().isNetworkAvailable()) {
            try {
                progressDialog = DialogUtil.createProgressDialog(
                    activityWeakRef, MentorValues.getString(R.string.please_wait)
                )
                progressDialog?.setCancelable(false)
                // The dialog is shown only while the activity isn't finishing; any exception from
                // creating or showing it is swallowed, and the request is still sent.
                if ((activityWeakRef.get()?.isFinishing == false)) {
                    progressDialog?.show()
                }
            } catch (_: Exception) { }
            // Replaces any earlier call in the field, so a second tap loses the reference to the
            // first request.
            passwordResetCall = SessionManager.getInstance().resetPassword(email)
            passwordResetCall?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A successful response shows the reset-link dialog, whose listener gets the
                    // email and this activity; any other status shows the message NetworkUtil
                    // extracts from the error body.
                    if (response.isSuccessful) {
                        dismissProgressBar()
                        DialogUtil.showOneOptionDialog(
                            activityWeakRef,
                            MentorValues.getString(R.string.sign_in_reset_link),
                            ResetPasswordLinkDialogListener(email, this@ResetPasswordActivity)
                        )
                    } else {
                        dismissProgressBar()
                        val errorMessage = NetworkUtil.extractErrorMessage(response.errorBody())
                        DialogUtil.showOneOptionDialog(activityWeakRef, errorMessage)
                    }
                }

                // Covers transport errors; a throwable without a localized message falls back to
                // the internal_error text.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    dismissProgressBar()
                    DialogUtil.showOneOptionDialog(
                        activityWeakRef, t.localizedMessage ?: MentorValues.getString(R.string.internal_error)
                    )
                }
            }) ?: run {
                // Reached only when SessionManager returned no Call, so nothing was enqueued.
                dismissProgressBar()
                DialogUtil.showOneOptionDialog(activityWeakRef, MentorValues.getString(R.string.internal_error))
            }
        } else {
            // No dialog was created on this path, so this can only dismiss one left from an
            // earlier tap.
            dismissProgressBar()
            DialogUtil.showOneOptionDialog(activityWeakRef, MentorValues.getString(R.string.no_network))
        }
    }

    /**
     * Exceptions from dismiss, such as a window already gone, are ignored.
     */
    private fun dismissProgressBar() {
        try {
            progressDialog?.dismiss()
        } catch (_: Exception) { }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismissProgressBar()
    }

    /**
     * Dismissing here keeps the progress dialog from outliving the activity; cancel stops the
     * in-flight request.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissProgressBar()
        try {
            passwordResetCall?.cancel()
        } catch (_: Exception) { }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(emailInput.windowToken, 0)
    }
}
