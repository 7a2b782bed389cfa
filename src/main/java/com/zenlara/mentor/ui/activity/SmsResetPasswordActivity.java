/*
 * Runs a four-step password reset by phone: pick a country, enter a phone number, check the code
 * sent to it, then set a new password. One bottom button drives the flow through switchFragment.
 * On the country step it swaps in the next fragment itself; on later steps it asks the shown
 * fragment to act, and that fragment calls back through the SmsCallBack methods to advance, enable
 * the button or show dialogs. The step field currentFragmentType is shared by switchFragment,
 * onBackPressed, changeTitleAndButtonText and the back-to-screen dialog. It is saved with the
 * entered values in onSaveInstanceState and read back in init, and each forward move goes through
 * the fragment back stack so Back can undo it.
 */
package com.zenlara.mentor.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.utils.NetworkUtil;
import com.zenlara.mentor.ui.fragment.smsLogin.PhoneCountrySelectionType;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsCallBack;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsCheckingVerificationCodeFragment;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsCountrySelectionFragment;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsPhoneVerifyFragment;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsResetPasswordFragment;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogUtil;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class SmsResetPasswordActivity extends AppCompatActivity implements SmsCallBack {

    /**
     * Logger named with the simple class name rather than the fully qualified one.
     */
    private static final Logger logger = Logger.getLogger(SmsResetPasswordActivity.class.getSimpleName());
    /**
     * These three strings serve as fragment tags, as back stack entry names and as the tag values
     * that displayDialogBackToScreen switches on, so they must stay in step across all three uses.
     */
    private static final String SMS_COUNTRY_SELECTION_FRAGMENT_TAG = "SMS_COUNTRY_SELECTION_FRAGMENT_TAG";
    private static final String SMS_PHONE_NUMBER_VERIFY_TAG = "SMS_PHONE_NUMBER_VERIFY_TAG";
    private static final String SMS_CHECKING_VERIFICATION_CODE_FRAGMENT_TAG = "SMS_CHECKING_VERIFICATION_CODE_FRAGMENT_TAG";
    private AlertDialog dialog;
    private ProgressDialog progressDialog;
    private FragmentManager fm;

    private SmsCountrySelectionFragment smsCountrySelectionFragment;
    private SmsPhoneVerifyFragment smsPhoneVerifyFragment;
    private SmsCheckingVerificationCodeFragment smsCheckingVerificationCodeFragment;
    private SmsResetPasswordFragment smsResetPasswordFragment;
    /**
     * The current step; it decides what the bottom button does, which title is shown and where
     * Back leads.
     */
    private FragmentType currentFragmentType;
    private TextView fragmentTitle;
    private Button smsButton;
    /**
     * Set when leaving the country step and passed to the country fragment again on Back so it can
     * show the earlier choice.
     */
    private int flagResourceId;
    /**
     * Entries gathered across the steps; countryCode and phoneNumber are joined without a
     * separator, e.g. "+1" and "5551234" give "+15551234".
     */
    private String countryCode, phoneNumber, verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_reset_password);
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState){

        // The activity is handed to DialogUtil inside a WeakReference, which by itself does not
        // keep the activity reachable.
        WeakReference activity = new WeakReference<>(this);
        progressDialog = DialogUtil.INSTANCE.createProgressDialog(activity, MentorValues.INSTANCE.getString(R.string.please_wait));
        // Lets the user dismiss the waiting spinner with the system back key.
        progressDialog.setCancelable(true);

        ImageView backButton = findViewById(R.id.sms_back_button);
        ImageView closeButton = findViewById(R.id.sms_close_button);
        fragmentTitle = findViewById(R.id.fragment_title);
        smsButton = findViewById(R.id.sms_button);

        // The on-screen back arrow goes through onBackPressed so the step bookkeeping runs exactly
        // as for the system back key.
        backButton.setOnClickListener(v -> onBackPressed());

        // Close ends the whole flow from any step, without walking back through the screens.
        closeButton.setOnClickListener(v -> finish());

        fragmentTitle.setText(MentorValues.INSTANCE.getString(R.string.country_name));
        smsButton.setText(MentorValues.INSTANCE.getString(R.string.continue_btn));

        // After recreation the FragmentManager has already restored its fragments; reusing the one
        // found by tag keeps a second country fragment from being stacked in the container.
        fm = getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(SMS_COUNTRY_SELECTION_FRAGMENT_TAG);
        if (existing instanceof SmsCountrySelectionFragment) {
            smsCountrySelectionFragment = (SmsCountrySelectionFragment) existing;
        } else {
            smsCountrySelectionFragment = SmsCountrySelectionFragment.newInstance(PhoneCountrySelectionType.LOGGING_WITH_SMS);
            fm.beginTransaction()
                    .add(R.id.container, smsCountrySelectionFragment, SMS_COUNTRY_SELECTION_FRAGMENT_TAG)
                    .commit();
        }
        // Default for a fresh start; replaced below when saved state exists.
        currentFragmentType = FragmentType.COUNTRY_SELECTION;
        if (savedInstanceState != null) {
            // A recreated screen takes back its step, entries and restored fragments.
            currentFragmentType = FragmentType.valueOf(savedInstanceState.getString("step"));
            flagResourceId = savedInstanceState.getInt("flagResourceId");
            countryCode = savedInstanceState.getString("countryCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            verificationCode = savedInstanceState.getString("verificationCode");
            // These lookups give null for steps not yet reached, and the casts pass null through
            // unchanged.
            smsPhoneVerifyFragment = (SmsPhoneVerifyFragment) fm.findFragmentByTag(SMS_PHONE_NUMBER_VERIFY_TAG);
            smsCheckingVerificationCodeFragment = (SmsCheckingVerificationCodeFragment) fm.findFragmentByTag(SMS_CHECKING_VERIFICATION_CODE_FRAGMENT_TAG);
            // The reset password fragment is added without a tag, so it is recovered as whatever
            // currently fills the container.
            Fragment shown = fm.findFragmentById(R.id.container);
            if (shown instanceof SmsResetPasswordFragment) {
                smsResetPasswordFragment = (SmsResetPasswordFragment) shown;
            }
            // Replaces the country-step texts set above with those of the restored step.
            changeTitleAndButtonText();
        }
        handleBottomButtonClick();
    }

    /**
     * This is the only place the click listener is attached, and it runs once from init. With no
     * network at that moment, the dialog is also shown.
     */
    private void handleBottomButtonClick() {
        smsButton.setOnClickListener(v -> switchFragment());
        // Connectivity is checked only here, once per creation; later network loss is not detected
        // by this class.
        if (!NetworkUtil.isNetworkAvailable()) { // has no network connection
            displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), MentorValues.INSTANCE.getString(R.string.no_network));
        }
    }

    /**
     * Only the country step changes screens directly here. The other steps hand the press to their
     * fragment, which moves the flow on later through showCheckingVerificationCodeFragment or
     * showResetPasswordFragment.
     */
    private void switchFragment() {
        switch (currentFragmentType) {
            case COUNTRY_SELECTION:
                // When the fragment reports it cannot go on, nothing changes and the current texts
                // are simply set again.
                if (smsCountrySelectionFragment.canGoNextPage()) {
                    currentFragmentType = FragmentType.PHONE_NUMBER_VERIFICATION;
                    // The flag and code are read first because the phone fragment is built from
                    // them.
                    flagResourceId = smsCountrySelectionFragment.getSelectedCountryFlagResourceId();
                    countryCode = smsCountrySelectionFragment.getSelectedCountryCountryCode();
                    smsPhoneVerifyFragment = SmsPhoneVerifyFragment.newInstance(flagResourceId, countryCode);
                    // The chosen country is also kept in the SessionManager singleton for code
                    // outside this activity.
                    SessionManager.Companion.getInstance().setCountryModel(smsCountrySelectionFragment.getSelectedCountry());
                    // Each fragment is tagged with its own screen, so a recreated activity finds
                    // it, and each back stack entry with the screen being left.
                    fm.beginTransaction()
                            .replace(R.id.container, smsPhoneVerifyFragment, SMS_PHONE_NUMBER_VERIFY_TAG)
                            .addToBackStack(SMS_COUNTRY_SELECTION_FRAGMENT_TAG)
                            .commit();
                    // Each new screen starts with the button disabled; its fragment calls
                    // enableBottomButton once its input allows going on.
                    disableBottomButton();
                }
                break;
            case PHONE_NUMBER_VERIFICATION:
                smsPhoneVerifyFragment.verifyPhoneNumber();
                break;
            case CHECKING_VERIFICATION_CODE:
                // Gets the same joined number that getPhoneNumber returns.
                smsCheckingVerificationCodeFragment.checkingVerificationCode(countryCode + phoneNumber);
                break;
            case REST_PASSWORD:
                smsResetPasswordFragment.resetPassword();
                break;
            default:
                logger.warn("Unsupported case!?");
                break;
        }
        // Runs after every press, even when the step did not change.
        changeTitleAndButtonText();
    }

    /**
     * Maps the step to a title and button label. The title is forced visible only on the last two
     * steps; the first two leave its visibility as it was.
     */
    private void changeTitleAndButtonText() {
        // Empty defaults are never shown in practice, since every FragmentType value has a case
        // below.
        String title = "", buttonText = "";
        switch (currentFragmentType) {
            case COUNTRY_SELECTION:
                title = MentorValues.INSTANCE.getString(R.string.country_name);
                buttonText = MentorValues.INSTANCE.getString(R.string.continue_btn);
                break;
            case PHONE_NUMBER_VERIFICATION:
                title = MentorValues.INSTANCE.getString(R.string.enter_your_mobile_number);
                buttonText = MentorValues.INSTANCE.getString(R.string.continue_btn);
                break;
            case CHECKING_VERIFICATION_CODE:
                fragmentTitle.setVisibility(View.VISIBLE);
                title = MentorValues.INSTANCE.getString(R.string.enter_device_verification_code);
                buttonText = MentorValues.INSTANCE.getString(R.string.submit_verification_code);
                break;
            case REST_PASSWORD:
                fragmentTitle.setVisibility(View.VISIBLE);
                title = MentorValues.INSTANCE.getString(R.string.reset_password);
                buttonText = MentorValues.INSTANCE.getString(R.string.reset_password);
                break;
        }

        fragmentTitle.setText(title);
        smsButton.setText(buttonText);
    }

    @Override
    public void showCheckingVerificationCodeFragment(String phoneNumber) {
        currentFragmentType = FragmentType.CHECKING_VERIFICATION_CODE;
        this.phoneNumber = phoneNumber;
        // An instance restored in init or created on an earlier pass is reused instead of being
        // created again.
        if (smsCheckingVerificationCodeFragment == null) {
            smsCheckingVerificationCodeFragment = SmsCheckingVerificationCodeFragment.newInstance();
        }
        fm.beginTransaction()
                .replace(R.id.container, smsCheckingVerificationCodeFragment, SMS_CHECKING_VERIFICATION_CODE_FRAGMENT_TAG)
                .addToBackStack(SMS_PHONE_NUMBER_VERIFY_TAG)
                .commit();
        disableBottomButton();
        changeTitleAndButtonText();
    }

    @Override
    public void showResetPasswordFragment(String verificationCode) {
        currentFragmentType = FragmentType.REST_PASSWORD;
        this.verificationCode = verificationCode;
        if (smsResetPasswordFragment == null) {
            smsResetPasswordFragment = SmsResetPasswordFragment.newInstance();
        }
        fm.beginTransaction()
                .replace(R.id.container, smsResetPasswordFragment)
                .addToBackStack(SMS_CHECKING_VERIFICATION_CODE_FRAGMENT_TAG)
                .commit();
        disableBottomButton();
        changeTitleAndButtonText();
    }

    @Override
    public void disableBottomButton() {
        // The grey background is the only visual cue that the button is off; enableBottomButton
        // restores the blue one.
        smsButton.setEnabled(false);
        smsButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_grey));
    }

    @Override
    public void enableBottomButton() {
        smsButton.setEnabled(true);
        smsButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_general_blue));
    }

    @Override
    public void displayDialog(String message) {

        try {
            dialog = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        } catch (Exception e) {
            logger.error("error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void displayDialog(String title, String message) {

        try {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        } catch (Exception e) {
            logger.error("error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void displayDialogFinish(String title, String message) {

        try {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        finish();
                    })
                    .show();
        } catch (Exception exception) {
            logger.error("display dialog error: " + exception.getLocalizedMessage());
        }
    }

    @Override
    public void displayDialogBackToScreen(String title, String message, String tag) {
        try {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        switch (tag) {
                            case SMS_CHECKING_VERIFICATION_CODE_FRAGMENT_TAG:
                                // back to checking verification code screen
                                if (currentFragmentType == FragmentType.REST_PASSWORD) {
                                    currentFragmentType = FragmentType.CHECKING_VERIFICATION_CODE;
                                    fm.popBackStack();
                                }
                                break;
                            case SMS_PHONE_NUMBER_VERIFY_TAG:
                                // back to phone number verification screen
                                if (currentFragmentType == FragmentType.REST_PASSWORD) {
                                    currentFragmentType = FragmentType.PHONE_NUMBER_VERIFICATION;
                                    fm.popBackStack();
                                    fm.popBackStack();
                                } else if (currentFragmentType == FragmentType.CHECKING_VERIFICATION_CODE) {
                                    currentFragmentType = FragmentType.PHONE_NUMBER_VERIFICATION;
                                    fm.popBackStack();
                                }
                                break;
                        }
                        // Keeps the title and button text in line with the step after any pops.
                        changeTitleAndButtonText();
                    })
                    .show();
        } catch (Exception exception) {
            logger.error("display dialog error: " + exception.getLocalizedMessage());
        }
    }

    @Override
    public void displayProgressDialog() {
        try {
            progressDialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void dismissProgressDialog() {
        try {
            // The null check covers calls arriving after onDestroy has cleared the field.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getPhoneNumber() {
        return countryCode + phoneNumber;
    }

    @Override
    public String getVerificationCode() {
        return verificationCode;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("step", currentFragmentType.name());
        outState.putInt("flagResourceId", flagResourceId);
        outState.putString("countryCode", countryCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("verificationCode", verificationCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            progressDialog = null;
        }

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            dialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        switch (currentFragmentType) {
            case COUNTRY_SELECTION:
                finish();
                break;
            case PHONE_NUMBER_VERIFICATION:
                currentFragmentType = FragmentType.COUNTRY_SELECTION;
                // Gives the country fragment the earlier choice so it can show it again.
                smsCountrySelectionFragment.handleBackPress(countryCode, flagResourceId);
                break;
            case CHECKING_VERIFICATION_CODE:
                currentFragmentType = FragmentType.PHONE_NUMBER_VERIFICATION;
                break;
            case REST_PASSWORD:
                currentFragmentType = FragmentType.CHECKING_VERIFICATION_CODE;
                break;
        }
        // Updates the texts for the step that is now shown.
        changeTitleAndButtonText();
    }

    /**
     * Constants are in flow order. Their names are saved as text under "step", so renaming one
     * stops a saved state holding the old name from being restored.
     */
    enum FragmentType {
        COUNTRY_SELECTION, PHONE_NUMBER_VERIFICATION, CHECKING_VERIFICATION_CODE, REST_PASSWORD
    }
}
