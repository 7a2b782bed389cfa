/*
 * Runs an account setup screen where the user enters a PIN, an email and a confirmation email for
 * the company code passed in the launching intent. A text watcher on each field enables the
 * complete button only while the PIN is non-blank and both emails pass StringUtil.isEmailValid.
 * Pressing the button checks that the emails match, disables the button and sends the request on a
 * background IO scope. Every outcome returns through messageAlertDialog on the main thread.
 * onDestroy cancels the scope and dismisses any open dialog.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.copilotandroid.databinding.SetupUserAccountActivityBinding
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.EmailPinAccountSetupBody
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.util.StringUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

class SetupUserAccount: AppCompatActivity() {
    lateinit var binding: SetupUserAccountActivityBinding
    val logger = Logger.getLogger(SetupUserAccount::class.java.simpleName)!!
    private var alertDialog: AlertDialog? = null
    private var companyCode: String? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later taps, and the IO
     * dispatcher suits the blocking execute() call.
     */
    private val networkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null if the extra is absent, and the companyCode!! in networkCall then throws
        // inside its try, which shows the internal error dialog.
        companyCode = intent.getStringExtra("COMPANY_CODE")
        binding = DataBindingUtil.setContentView(this, R.layout.setup_user_account_activity)
        updateUserAction()
    }

    override fun onDestroy() {
        super.onDestroy()
        networkScope.cancel()
        dismissAlertDialog()
    }

    private fun dismissAlertDialog(){
        try {
            // The reference is cleared only when the dialog is still showing, so a dialog already
            // closed stays referenced until the next one replaces it.
            alertDialog?.run {
                if (isShowing) {
                    dismiss()
                    alertDialog = null
                }
            }
        }catch (e : Exception){
            alertDialog = null
        }
    }

    private fun updateUserAction(){
        binding.backButton.setOnClickListener { finish() }
        // Each field gets its own watcher instance, but all three run the same enable check.
        binding.pinInput.addTextChangedListener(setupAccountTextWatcher())
        binding.emailInput.addTextChangedListener(setupAccountTextWatcher())
        binding.emailConfirmationInput.addTextChangedListener(setupAccountTextWatcher())
        binding.completeLoginCreationButton.setOnClickListener { handleAccountActivation() }
    }

    private fun handleAccountActivation() {
        val email = binding.emailInput.text.toString()
        val confirmationEmail = binding.emailConfirmationInput.text.toString()

        if (email != confirmationEmail) return messageAlertDialog(getString(R.string.emails_do_not_match))

        // Disabling the button blocks repeat submissions while the request runs. On failure,
        // messageAlertDialog re-enables it by rerunning the check.
        binding.completeLoginCreationButton.isEnabled = false
        networkCall()
    }

    private fun networkCall() {
        networkScope.launch {
            try {
                // The progress bar is not shown yet on this path, and the dialog still
                // re-evaluates the button.
                if (!NetworkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) { messageAlertDialog(getString(R.string.no_network)) }
                    return@launch
                }
                withContext(Dispatchers.Main) { binding.progressBar.visibility = View.VISIBLE }

                val pin = binding.pinInput.text.toString().trim()
                val email = binding.emailInput.text.toString().trim()
                val accountSetupBody = EmailPinAccountSetupBody(companyCode!!, email, pin)
                val call = SessionManager.getInstance().setupUserEmailPinAccount(accountSetupBody)
                // execute() blocks this IO thread until the HTTP response arrives.
                val response = call!!.execute()

                // On success, the response's status message is shown with isSuccess set, so
                // pressing OK finishes the activity.
                if (response.isSuccessful) withContext(Dispatchers.Main) {
                    // Show the result and close the screen once it is confirmed
                    messageAlertDialog(response.message(), true)
                } else {
                    val errorMessage = NetworkUtil.extractErrorMessage(response.errorBody())
                    logger.error("Failed to opt in, $errorMessage")
                    withContext(Dispatchers.Main) { messageAlertDialog(errorMessage) }
                }
            } catch (e: Exception) {
                // This catches the null companyCode or call from the !! checks and any I/O failure
                // from execute().
                logger.error("Failed to Handling Account Activation ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    binding.progressBar.visibility = View.GONE
                    messageAlertDialog(getString(R.string.internal_error))
                }
            }
        }
    }

    private fun closeTheUi(){
        dismissAlertDialog()
        finish()
    }
    private fun setupAccountTextWatcher(): TextWatcher {
       return object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            /**
             * Runs on every change in any of the three fields.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = checkIfCompleteButtonShouldBeEnabled()
            override fun afterTextChanged(s: Editable?) {}
        }
    }

    private fun checkIfCompleteButtonShouldBeEnabled(){
        val pin = binding.pinInput.text.toString()
        val email = binding.emailInput.text.toString()
        val confirmEmail = binding.emailConfirmationInput.text.toString()

        // For example, a PIN of "  " trims to empty and keeps the button disabled even when both
        // emails are valid.
        binding.completeLoginCreationButton.isEnabled = pin.trim().isNotEmpty() && StringUtil.isEmailValid(email) && StringUtil.isEmailValid(confirmEmail)
    }

    fun messageAlertDialog(message: String, isSuccess: Boolean = false) {
        try {
            binding.progressBar.visibility = View.GONE
            // After a success the button stays disabled, so a second request cannot start while
            // the closing dialog is open.
            if (!isSuccess) checkIfCompleteButtonShouldBeEnabled()
            val builder = AlertDialog.Builder(this)
            // Keeping the reference lets onDestroy dismiss the dialog, and because it cannot be
            // cancelled, only OK closes it.
            alertDialog = builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    if (isSuccess) closeTheUi()
                    else dialog.dismiss()
                }
                .show()
        } catch (e: Exception) {
            logger.error("display dialog error: ${e.localizedMessage}")
        }
    }
}
