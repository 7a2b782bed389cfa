/*
 * Shows the sign-in screen and starts a login by email or by phone number with a password.
 * onCreateView binds every view, applies the build-variant layout and then wires the listeners. A
 * sign-in request passes through login() or loginWithMobileNumber(), which check the input, the
 * terms checkbox and the failed-login lockout before loginNetworkTask() runs the request on a
 * background executor. SessionManager supplies the state that several methods share: the chosen
 * country for phone login and the failed-login count and timestamp. Dialogs are kept in fields so
 * onDestroyView can dismiss any that are still open.
 */
package com.zenlara.mentor.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.model.UserProfileManager
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.ui.activity.BarcodeCaptureActivity
import com.zenlara.mentor.ui.activity.EdWebViewActivity
import com.zenlara.mentor.ui.activity.ResetPasswordActivity
import com.zenlara.mentor.ui.activity.SSOLoginActivity
import com.zenlara.mentor.ui.activity.SmsCountrySelectionActivity
import com.zenlara.mentor.ui.activity.SmsResetPasswordActivity
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TextUtil
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.DialogOneOptionClickListener
import com.zenlara.mentor.util.uiutil.DialogUtil

import java.lang.ref.WeakReference

import org.apache.log4j.Logger

/**
 * Hosted by an activity; success is reported to it only when that activity implements
 * LoginCallbacks.
 */
class EmailLoginActivityFragment : Fragment() {

    val log: Logger = Logger.getLogger(EmailLoginActivityFragment::class.java.simpleName)

    private lateinit var chinaLogo: ImageView
    private lateinit var companyLogo: ImageView
    private lateinit var passwordEditText: EditText
    private lateinit var emailEditText: EditText
    private lateinit var scanPassword: ImageView
    private lateinit var scanUserName: ImageView
    private lateinit var signInButton: Button
    private lateinit var backgroundView: View
    private lateinit var ssoSignInButton: Button
    private lateinit var setupPassword: TextView
    /**
     * Holds the trimmed email text; login() and the reset-password click assign it, and it must be
     * assigned before it is read or Kotlin throws.
     */
    private lateinit var email: String
    /**
     * Assigned by login() or loginWithMobileNumber() before loginNetworkTask reads it, so it
     * always holds the value from the latest attempt.
     */
    private lateinit var password: String
    private lateinit var termsTv: TextView
    private lateinit var ddpLogo: ImageView
    private lateinit var dspLogo: ImageView
    /**
     * Stays null when the host activity does not implement LoginCallbacks, and then a successful
     * login reports nothing.
     */
    private var callback: LoginCallbacks? = null
    private lateinit var emailIcon: ImageView
    private lateinit var phoneIcon: ImageView
    private lateinit var phoneContainer: ConstraintLayout
    private lateinit var loginSelectionViewContainer: ConstraintLayout
    private lateinit var phoneNumber: EditText
    private lateinit var appVersionName: TextView
    private lateinit var privacyTv: TextView
    private lateinit var flagImg: ImageView
    private lateinit var countryCode: TextView
    private lateinit var divider: View
    /**
     * Compared in milliseconds by isFailedLoginAttemptExceedLimit and shown in seconds in the
     * lockout message, so both places depend on this value.
     */
    private val failedLoggingDelay = 90 // in seconds
    private lateinit var termsCheckBox: CheckBox
    private lateinit var tspLogoContainer: ConstraintLayout
    /**
     * Kept so onDestroyView can dismiss it; each new failure replaces the reference.
     */
    private var failLoginDialog: AlertDialog? = null
    private var loginFailLimitExceededDialog: AlertDialog? = null
    private var showPleaseAcceptTermsAndCondition: AlertDialog? = null
    /**
     * Holds the trimmed number while it is checked, then the country code joined to it before it
     * is sent.
     */
    private lateinit var phone: String

    /**
     * Failed attempts at or above this count start the lockout window.
     */
    private val maximumNumberOfFailLoginAllow = 3
    /**
     * Selects the flow for the Enter key, the sign-in button and the reset-password link; the
     * email and phone icons set it.
     */
    private var signWithEmail = true

    companion object {
        /**
         * Intent extra keys that refreshEmail and refreshPassword read.
         */
        var refreshUserName: String = "Refresh_UserName"

        var refreshPassword: String = "Refresh_Password"

        fun getNewCurrentInstance(): EmailLoginActivityFragment {
            return EmailLoginActivityFragment()
        }
    }

    /**
     * Views are bound before initInteraction runs, because the listeners use the lateinit view
     * fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_login_email, container, false)
        initViewResources(rootView)
        initInteraction()
        return rootView
    }

    /**
     * Setting the decor view to exclude descendants keeps autofill away from the whole window, not
     * only the email field; dev sessions keep autofill, and failures are only logged.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun disableAutoFill() {
        if (!SessionManager.getInstance().isDev) {
            try {
                requireActivity().window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
                emailEditText.setAutofillHints(null)
            } catch (e: Exception) {
                log.error("Failed to disable the auto fill, " + e.localizedMessage + " ")
            }
        }
    }

    /**
     * Binds every view field; at most one of the logo branches below applies, and if none matches
     * the default company logo stays visible.
     */
    private fun initViewResources(rootView: View) {
        tspLogoContainer=rootView.findViewById(R.id.tsp_logo_container)
        backgroundView = rootView.findViewById(R.id.signin_background_view)
        companyLogo = rootView.findViewById(R.id.company_logo)
        chinaLogo = rootView.findViewById(R.id.china_logo)
        passwordEditText = rootView.findViewById(R.id.password_input)
        emailEditText = rootView.findViewById(R.id.email_input)
        scanUserName = rootView.findViewById(R.id.scan_username)
        scanPassword = rootView.findViewById(R.id.scan_pw)
        signInButton = rootView.findViewById(R.id.sign_in_button)
        ssoSignInButton = rootView.findViewById(R.id.sso_sign_in_button)
        setupPassword = rootView.findViewById(R.id.setup_password)
        termsTv = rootView.findViewById(R.id.terms)
        loginSelectionViewContainer = rootView.findViewById(R.id.login_selection_view)
        emailIcon = rootView.findViewById(R.id.email_icon)
        phoneIcon = rootView.findViewById(R.id.phone_icon)
        phoneContainer = rootView.findViewById(R.id.phone_container)
        flagImg = rootView.findViewById(R.id.flag_img)
        countryCode = rootView.findViewById(R.id.country_code)
        divider = rootView.findViewById(R.id.sms_divider)
        phoneNumber = rootView.findViewById(R.id.ssm_mobile_number)
        appVersionName = rootView.findViewById(R.id.app_version)
        termsCheckBox = rootView.findViewById(R.id.term_accepted)
        ddpLogo=rootView.findViewById(R.id.ddp_logo_logging)
        dspLogo=rootView.findViewById(R.id.dds_logo_logging)
        appVersionName.text = "V2.16"
        if (EnvironmentManager.isSsoLoginEnabled()) {
            ssoSignInButton.visibility = View.VISIBLE
        } else {
            ssoSignInButton.visibility = View.GONE
        }
        // Only the first matching variant applies; this one also shows the barcode scan buttons
        // for the user name and password.
        if (EnvironmentManager.isAmazon()) {
            scanUserName.visibility = View.VISIBLE
            scanPassword.visibility = View.VISIBLE
            dspLogo.visibility=View.VISIBLE
            companyLogo.visibility=View.GONE
        } else if (EnvironmentManager.isChinaApp()){
            chinaLogo.visibility=View.VISIBLE
            companyLogo.visibility=View.GONE
            termsCheckBox.visibility=View.VISIBLE
        }else if(EnvironmentManager.isTsp()){
            tspLogoContainer.visibility=View.VISIBLE
            companyLogo.visibility=View.GONE
        } else if(EnvironmentManager.isDdpApp()){
            ddpLogo.visibility=View.VISIBLE
            companyLogo.visibility=View.GONE
        }

        // The email/phone selector appears only where phone login is supported; elsewhere
        // signWithEmail stays true and only the email flow is reachable.
        if (EnvironmentManager.isLoggingByPhoneSupported()) {
            loginSelectionViewContainer.visibility = View.VISIBLE
        } else {
            loginSelectionViewContainer.visibility = View.GONE
        }

        // Guarded because disableAutoFill uses an API that needs Android O or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            disableAutoFill()
        }
    }


    /**
     * Any context that is not a LoginCallbacks leaves callback unchanged.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginCallbacks) {
            callback = context
        }
    }

    /**
     * Runs again each time the screen returns, for example after SmsCountrySelectionActivity, so a
     * newly chosen country shows its code and flag; with no country the prefix is hidden and the
     * number is centred.
     */
    override fun onResume() {
        super.onResume()
        val countryModel = SessionManager.getInstance().countryModel
        if (countryModel != null) {
            countryCode.visibility = View.VISIBLE
            flagImg.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
            countryCode.text = countryModel.getPhoneCode()
            flagImg.setImageResource(MentorValues.getCountryFlagId(countryModel.getCountryNameKey()))
            phoneNumber.gravity = Gravity.CENTER_VERTICAL
        } else {
            countryCode.visibility = View.GONE
            flagImg.visibility = View.GONE
            divider.visibility = View.GONE
            phoneNumber.gravity = Gravity.CENTER
        }
    }

    /**
     * Does nothing for a null Intent or a missing or empty extra; otherwise it fills the field and
     * puts the cursor at the end of the text.
     */
    fun refreshEmail(data: Intent?) {
        if (data != null) {
            val userName: String = data.getStringExtra(refreshUserName) ?: return
            if (!userName.isNullOrEmpty()) {
                emailEditText.setText(userName)
                emailEditText.setSelection(emailEditText.text.length)
            }
        }
    }

    /**
     * The local password hides the field of the same name, so this method leaves the password used
     * for login unchanged until the next attempt.
     */
    fun refreshPassword(data: Intent?) {
        if (data != null) {
            val password: String = data.getStringExtra(refreshPassword) ?: return
            if (!password.isNullOrEmpty()) {
                passwordEditText.setText(password)
                passwordEditText.setSelection(passwordEditText.text.length)
            }
        }
    }

    private fun initInteraction() {
        scanUserName.setOnClickListener {
            // Without camera permission this only asks for it and returns, so the user must tap
            // again after granting it.
            if (!EdMentorApp.hasCameraPermission()) {
                val permissions = arrayOf(Manifest.permission.CAMERA)
                ActivityCompat.requestPermissions(requireActivity(), permissions, 5000)
                return@setOnClickListener
            }
            log.warn("Sending the barcode request for user name")
            val intent = Intent(activity, BarcodeCaptureActivity::class.java)
            // The same code goes into the extra and is used as the request code, and the scan is
            // started from the activity, not the fragment.
            intent.putExtra(BarcodeCaptureActivity.request_code, 6000)
            activity?.startActivityForResult(intent, 6000)
        }

        scanPassword.setOnClickListener {
            if (!EdMentorApp.hasCameraPermission()) {
                val permissions = arrayOf(Manifest.permission.CAMERA)
                ActivityCompat.requestPermissions(requireActivity(), permissions, 5000)
                return@setOnClickListener
            }
            log.warn("Sending the barcode request for password")
            val intent = Intent(activity, BarcodeCaptureActivity::class.java)
            intent.putExtra(BarcodeCaptureActivity.request_code, 7000)
            activity?.startActivityForResult(intent, 7000)
        }

        // Acts only on the key-up of Enter and returns true to consume it; other keys fall
        // through. Unlike the button, this path does not disable signInButton first.
        passwordEditText.setOnKeyListener { v, keyCode, event ->
            var result = false
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (signWithEmail) {
                        login()
                    } else {
                        loginWithMobileNumber()
                    }
                    result = true
                }
            }
            result
        }

        // Each early return in login() and loginWithMobileNumber() enables the button again, and
        // so does the network callback, so the button comes back on every path.
        signInButton.setOnClickListener {
            //We are disabling the button on clicking , so that it would prevent the api call twice
            signInButton.isEnabled = false
            if (signWithEmail) {
                login()
            } else {
                loginWithMobileNumber()
            }
        }

        // In email mode the trimmed email goes along only when it is not empty, and the email
        // field is updated too; in phone mode the SMS reset screen opens instead.
        setupPassword.setOnClickListener {
            if (signWithEmail) {
                val intent = Intent(activity, ResetPasswordActivity::class.java)
                email = emailEditText.text.toString().trim { it <= ' ' }
                if (email.isNotEmpty()) {
                    intent.putExtra("LOGIN_EMAIL", email)
                }
                activity?.startActivityForResult(intent, 2000)
            } else {
                startActivity(Intent(activity, SmsResetPasswordActivity::class.java))
            }
        }

        // Gives pressed feedback by changing the text colour; it returns false so the click
        // listener above still fires.
        setupPassword.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> setupPassword.setTextColor(MentorValues.getColor(R.color.terms_grey))
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> setupPassword.setTextColor(MentorValues.getColor(R.color.general_blue_color))
            }
            false
        }

        passwordEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showKeyboard(v)
            }
        }

        // Focusing the background hides the keyboard, giving the user a way to dismiss it.
        backgroundView.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if (hasFocus) hideKeyboard() }


        // Turns the terms and privacy phrases inside one sentence into links that open the
        // matching page in EdWebViewActivity.
        val termsStyle = SpannableString(MentorValues.getString(R.string.sign_in_by_choosing_2))
        val termsStrClickListener = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The China build uses its own terms URL; every other build uses the default one.
                var tosUrl = if (EnvironmentManager.isChinaApp()) {
                    MentorValues.getString(R.string.china_tos_url)
                } else {
                    MentorValues.getString(R.string.tos_url)
                }
                val intent = EdWebViewActivity.getWebViewActivityIntentForURL(activity!!, tosUrl, MentorValues.getString(R.string.terms_of_service))
                activity?.startActivity(intent)
            }

            // Sets both the link colour and the text colour so the span is drawn blue; super keeps
            // the default link styling such as the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.linkColor = resources.getColor(R.color.general_blue_color)
                ds.color = resources.getColor(R.color.general_blue_color)
            }
        }

        val privacyStrClickListener = object : ClickableSpan() {
            override fun onClick(widget: View) {
                var privacyUrl = if (EnvironmentManager.isChinaApp()) {
                    MentorValues.getString(R.string.china_privacy_url)
                } else {
                    MentorValues.getString(R.string.privacy_url)
                }
                val intent = EdWebViewActivity.getWebViewActivityIntentForURL(activity!!, privacyUrl, MentorValues.getString(R.string.privacy_policy))
                activity?.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.linkColor = resources.getColor(R.color.general_blue_color)
                ds.color = resources.getColor(R.color.general_blue_color)
            }
        }

        // The span bounds come from case-insensitive matching of each phrase inside the sentence;
        // if this throws, the sentence is still shown, only without links.
        try {
            val termsofServiceStartIndex = TextUtil.findStartIndexOfString(MentorValues.getString(R.string.terms_of_service).lowercase(), MentorValues.getString(R.string.sign_in_by_choosing_2).lowercase())
            val termsofServiceEndIndex = TextUtil.findEndIndexOfString(MentorValues.getString(R.string.terms_of_service).lowercase(), MentorValues.getString(R.string.sign_in_by_choosing_2).lowercase())
            val privacyPolicyStartIndex = TextUtil.findStartIndexOfString(MentorValues.getString(R.string.privacy_policy).lowercase(), MentorValues.getString(R.string.sign_in_by_choosing_2).lowercase())
            val privacyPolicyEndIndex = TextUtil.findEndIndexOfString(MentorValues.getString(R.string.privacy_policy).lowercase(), MentorValues.getString(R.string.sign_in_by_choosing_2).lowercase())
            termsStyle.setSpan(termsStrClickListener, termsofServiceStartIndex, termsofServiceEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            termsStyle.setSpan(privacyStrClickListener, privacyPolicyStartIndex, privacyPolicyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: Exception) {

        }
        termsTv.text = termsStyle
        // ClickableSpan gets no taps unless the TextView uses LinkMovementMethod.
        termsTv.movementMethod = LinkMovementMethod.getInstance()

        // Opens SSO login in a new task, or brings an existing instance to the front, without
        // closing this screen.
        ssoSignInButton.setOnClickListener {
            EventTracker.trackFirebaseEvent("Logging_SSO")
            val intent = Intent(activity, SSOLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity?.startActivity(intent)
        }

        // Highlights the email half of the selector and swaps the inputs; the password field is
        // shared by both modes.
        emailIcon.setOnClickListener {
            signWithEmail = true
            emailIcon.background = MentorValues.getDrawable(R.drawable.round_left_corner_white_stroke_background_blue)
            phoneIcon.background = MentorValues.getDrawable(R.drawable.round_right_corner_white_stroke_background_transparency)
            emailEditText.visibility = View.VISIBLE
            phoneContainer.visibility = View.GONE
        }

        phoneIcon.setOnClickListener {
            signWithEmail = false
            emailIcon.background = MentorValues.getDrawable(R.drawable.round_left_corner_white_stroke_background_transparency)
            phoneIcon.background = MentorValues.getDrawable(R.drawable.round_right_corner_white_stroke_background_blue)
            // INVISIBLE rather than GONE keeps the email field's space in the layout while the
            // phone input is shown.
            emailEditText.visibility = View.INVISIBLE
            phoneContainer.visibility = View.VISIBLE
        }

        // Focusing the number with no country chosen opens country selection; onResume then shows
        // the chosen prefix when the user returns.
        phoneNumber.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val countryModel = SessionManager.getInstance().countryModel
                if (countryModel == null) {
                    val intent = Intent(activity, SmsCountrySelectionActivity::class.java)
                    intent.putExtra("user_phone_country_target", "LOGGING_WITH_SMS")
                    startActivity(intent)
                }
            }
        }

        countryCode.setOnClickListener {
            val intent = Intent(activity, SmsCountrySelectionActivity::class.java)
            intent.putExtra("user_phone_country_target", "LOGGING_WITH_SMS")
            startActivity(intent)
        }

        flagImg.setOnClickListener {
            val intent = Intent(activity, SmsCountrySelectionActivity::class.java)
            intent.putExtra("user_phone_country_target", "LOGGING_WITH_SMS")
            startActivity(intent)
        }
    }


    /**
     * The password field's window token serves for the whole window, so this hides the keyboard
     * whichever field has focus.
     */
    private fun hideKeyboard() {
        val input = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        input.hideSoftInputFromWindow(passwordEditText.windowToken, 0)
    }

    private fun showKeyboard(view: View) {
        val input = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        input.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Checks run in order: empty email, empty password, terms checkbox on the China build, then
     * the failed-login lockout; each stop shows a dialog and enables the button again before
     * returning.
     */
    private fun login() {
        val activityRef: WeakReference<Activity> = WeakReference(requireActivity())
        password = passwordEditText.text.toString().trim { it <= ' ' }
        email = emailEditText.text.toString().trim { it <= ' ' }
        if (email.isEmpty()) {
            DialogUtil.showOneOptionDialog(activityRef, MentorValues.getString(R.string.invalid_credential), MentorValues.getString(R.string.sign_in_invalid_email), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {
                }
            })
            signInButton.isEnabled = true
            return
        }
        if (password.isEmpty()) {
            DialogUtil.showOneOptionDialog(activityRef, MentorValues.getString(R.string.invalid_credential), MentorValues.getString(R.string.sign_in_invalid_pw), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {
                }
            })
            signInButton.isEnabled = true
            return
        }

        hideKeyboard()

        // On the China build the terms checkbox must be ticked before any request is sent.
        if(EnvironmentManager.isChinaApp()){
            if(!termsCheckBox.isChecked()){
                showPleaseAcceptTermsAndCondition = AlertDialog.Builder(context)
                        .setMessage(R.string.please_read_tos_pp_before_login)
                        .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which ->
                        }
                        .create()
                showPleaseAcceptTermsAndCondition?.show()
                signInButton.isEnabled = true
                return
            }

        }

        // Example: three failures with the last one 30500 ms ago gives passedTime 30500 and, by
        // integer division, 90 - 30 = 60 seconds in the message.
        val currentTimeStamp = System.currentTimeMillis()
        if (isFailedLoginAttemptExceedLimit(currentTimeStamp)) {
            val passedTime = currentTimeStamp - SessionManager.getInstance().lastFailedLoginTimeStamp
            val remainingTime = failedLoggingDelay - passedTime / 1000
            val failedLoginMessage = String.format(MentorValues.getString(R.string.failed_login_message), remainingTime)
            showLoginLimitExceededAlert(failedLoginMessage)
            signInButton.isEnabled = true
            return
        } else {
            EventTracker.trackFirebaseEvent("Logging_Email")
            // true marks the value as an email for loginNetworkTask and the success callback.
            loginNetworkTask(email, true)
        }
    }

    /**
     * Same order of checks as login(), except the number must be valid and a country with a
     * non-empty phone code must be chosen; the lockout check is not applied here.
     */
    private fun loginWithMobileNumber() {
        val activityRef: WeakReference<Activity> = WeakReference(requireActivity())
        password = passwordEditText.text.toString().trim { it <= ' ' }
        phone = phoneNumber.text.toString().trim { it <= ' ' }
        val countryModel = SessionManager.getInstance().countryModel

        // countryModel is tested for null here, so after this check it can be used without a null
        // check.
        if (!Util.isPhoneNumberValid(phone) || countryModel == null || countryModel.getPhoneCode().isNullOrEmpty()) {
            DialogUtil.showOneOptionDialog(activityRef, MentorValues.getString(R.string.invalid_credential), MentorValues.getString(R.string.sign_in_invalid_mobile_number), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {
                }
            })
            signInButton.isEnabled = true
            return
        }
        if (password.isEmpty()) {
            DialogUtil.showOneOptionDialog(activityRef, MentorValues.getString(R.string.invalid_credential), MentorValues.getString(R.string.sign_in_invalid_pw), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {
                }
            })
            signInButton.isEnabled = true
            return
        }

        hideKeyboard()

        if(EnvironmentManager.isChinaApp()){
            if(!termsCheckBox.isChecked()){
                showPleaseAcceptTermsAndCondition = AlertDialog.Builder(context)
                        .setMessage(R.string.please_read_tos_pp_before_login)
                        .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which ->
                        }
                        .create()
                showPleaseAcceptTermsAndCondition?.show()
                signInButton.isEnabled = true
                return
            }

        }

        EventTracker.trackFirebaseEvent("Logging_SMS")
        // Example: phone code "+44" and number "12345" give "+4412345"; both parts are trimmed
        // before they are joined.
        phone = countryModel.getPhoneCode().trim() + phone.trim()
        loginNetworkTask(phone, false)
    }

    /**
     * Besides answering, this may reset the failed-login counter in SessionManager to the current
     * time. Example with 3 failures: 30 s after the last one it returns true; 100 s after, the
     * counter is reset and it returns false.
     */
    private fun isFailedLoginAttemptExceedLimit(currentTimeStamp: Long): Boolean {

        // Failed attempts older than one hour are forgotten
        if ((currentTimeStamp - SessionManager.getInstance().lastFailedLoginTimeStamp) >= 3600000L) {
            SessionManager.getInstance().resetFailedLoginCounter(currentTimeStamp)
        } else if (SessionManager.getInstance().numberOfFailedLogin >= maximumNumberOfFailLoginAllow) {
            // Inside the window it blocks; the delay is widened to Long before multiplying so it
            // compares with the millisecond difference.
            if ((currentTimeStamp - SessionManager.getInstance().lastFailedLoginTimeStamp) <= (failedLoggingDelay * 1000L)) {
                return true
            }
            // Once the window has passed, the counter is reset so the user gets a new set of
            // attempts.
            SessionManager.getInstance().resetFailedLoginCounter(currentTimeStamp)
        }
        return false
    }


    /**
     * Reads the password field set by the calling method, so login() or loginWithMobileNumber()
     * must run first.
     */
    private fun loginNetworkTask(emailOrPhone: String, isEmail: Boolean) {
        val activityRef = requireActivity()
        val backgroundTaskListener: BackgroundTaskListenerWithContent = object : BackgroundTaskListenerWithContent {
            override fun onTaskComplete(status: NetworkResponseStatus) {
                // Enables the button again before any other check, so the result cannot leave it
                // disabled.
                signInButton.isEnabled = true
                // While the fragment is attached, success goes to the host through callback and
                // failure shows the server message; when it is detached, only success is handled,
                // by tracking the event and, on consumer builds with an email login, saving the
                // email into the stored profile.
                if (isAdded) {
                    if (status.isSuccessStatus()) {
                        callback?.startLaunchActivity(emailOrPhone, isEmail)
                    } else {
                        showLoginFailedAlert(status)
                    }
                } else {
                    if (status.isSuccessStatus()) {
                        EventTracker.trackFirebaseEvent("Login")
                        if (isEmail && EnvironmentManager.isConsumer()) {
                            val userProfile = UserProfileManager.getInstance().userProfile
                            userProfile!!.email = emailOrPhone
                            UserProfileManager.getInstance().saveUserProfile()
                        }
                    }
                }
            }

        }
        // Runs on the thread-pool executor, so the request does not wait behind other AsyncTasks
        // on the serial executor.
        NetworkTask.LoginInBackground(activityRef, isEmail, emailOrPhone, password, backgroundTaskListener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Shows the lockout message with a single OK button that only closes it; the reference is kept
     * for onDestroyView.
     */
    private fun showLoginLimitExceededAlert(message: String) {
        loginFailLimitExceededDialog = AlertDialog.Builder(context)
                .setTitle(MentorValues.getString(R.string.failed_login_header))
                .setMessage(message)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which ->

                }
                .create()
        loginFailLimitExceededDialog?.show()
    }

    /**
     * Shows the content of the failed response as the message, under the SSO error title.
     */
    private fun showLoginFailedAlert(status: NetworkResponseStatus) {
        failLoginDialog = AlertDialog.Builder(context)
            .setTitle(MentorValues.getString(R.string.sso_login_error_title))
            .setMessage(status.getContent())
            .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which ->

            }
            .create()
        failLoginDialog?.show()
    }

    /**
     * Dismisses any dialog still held so it does not outlive the view; errors from dismissing are
     * ignored.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (failLoginDialog != null) {
            try {
                failLoginDialog?.dismiss()
            } catch (e: Exception) {
            }
        }
        if (loginFailLimitExceededDialog != null) {
            try {
                loginFailLimitExceededDialog?.dismiss()
            } catch (e: Exception) {
            }
        }
        if (showPleaseAcceptTermsAndCondition != null) {
            try {
                showPleaseAcceptTermsAndCondition?.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}
