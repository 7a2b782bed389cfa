/*
 * Lets the user enter a new password after SMS verification, then submits it with the phone number
 * and verification code held by the host. Two text watchers keep seven pass/fail flags and their
 * check icons in step with the password and confirm fields. The host's bottom button is enabled
 * only while all seven flags hold. When the host calls resetPassword, a ResetPasswordTask shows
 * progress, calls resetPasswordBySms off the main thread and passes the result to handleResponse.
 * Status 403 is handed to handle403. It maps server error codes to dialogs that finish the flow,
 * send the user back to an earlier screen named by tag, or simply show a message.
 */
package com.zenlara.mentor.ui.fragment.smsLogin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.ErrorResponse;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.StringUtil;

import org.apache.log4j.Logger;

public class SmsResetPasswordFragment extends Fragment {

    private static final Logger logger = Logger.getLogger(SmsResetPasswordFragment.class.getSimpleName());

    /**
     * Host callback, set in onAttach only when the context implements SmsCallBack; it supplies the
     * phone number and verification code and shows all dialogs.
     */
    private SmsCallBack smsCallBack;

    private EditText password;
    private EditText confirmPassword;
    private ImageView moreThanSixCheck;
    /**
     * Each boolean mirrors the icon above it and is recomputed by the watchers; the button
     * decision reads only these flags, never the icons.
     */
    private boolean moreThanSixMeet;
    private ImageView noMoreThanThirtyCheck;
    private boolean noMoreThanThirtyMeet;
    private ImageView containNumCheck;
    private boolean containNumMeet;
    private ImageView containUppercaseCheck;
    private boolean containUppercaseMeet;
    private ImageView containLowerCaseCheck;
    private boolean containLowerCaseMeet;
    private ImageView containSpecialCharacterCheck;
    private boolean containSpecialCharacterMeet;
    private ImageView passwordMatchCheck;
    private boolean passwordMatchMeet;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof SmsCallBack) {
            smsCallBack = (SmsCallBack) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sms_reset_password, container, false);

        init(rootView);

        return rootView;
    }

    private void init(View rootView) {

        password = rootView.findViewById(R.id.sms_password);
        confirmPassword = rootView.findViewById(R.id.sms_confirm_password);
        moreThanSixCheck = rootView.findViewById(R.id.more_than_6_check);
        noMoreThanThirtyCheck = rootView.findViewById(R.id.no_more_than_thirty_check);
        containNumCheck = rootView.findViewById(R.id.contains_number_check);
        containUppercaseCheck = rootView.findViewById(R.id.contains_uppercase_check);
        containLowerCaseCheck = rootView.findViewById(R.id.contains_lowercase_check);
        containSpecialCharacterCheck = rootView.findViewById(R.id.contains_special_character_check);
        passwordMatchCheck = rootView.findViewById(R.id.password_match_check);

        // Listeners are attached only after every view is found, because the watchers use all of
        // them.
        handlePasswordCheck();

    }// End of init method

    private void handlePasswordCheck() {
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {

                // Requires at least seven characters: "Abc12!x" (7) passes, "Abc1!x" (6) fails.
                if (editable.length() >= 7) {
                    moreThanSixCheck.setImageResource(R.drawable.ic_check_green);
                    moreThanSixMeet = true;
                } else {
                    moreThanSixCheck.setImageResource(R.drawable.ic_close_red_button);
                    moreThanSixMeet = false;
                }

                // An empty field fails this rule as well as a long one: 30 characters pass, 31
                // fail.
                if (editable.length() == 0 || editable.length() > 30) {
                    noMoreThanThirtyCheck.setImageResource(R.drawable.ic_close_red_button);
                    noMoreThanThirtyMeet = false;
                } else {
                    noMoreThanThirtyCheck.setImageResource(R.drawable.ic_check_green);
                    noMoreThanThirtyMeet = true;
                }

                // Each character-class check runs on the full current text, so deleting the only
                // digit turns this rule back to failed.
                if (StringUtil.INSTANCE.hasNumber(editable.toString())) {
                    containNumCheck.setImageResource(R.drawable.ic_check_green);
                    containNumMeet = true;
                } else {
                    containNumCheck.setImageResource(R.drawable.ic_close_red_button);
                    containNumMeet = false;
                }

                if (StringUtil.INSTANCE.hasUppercase(editable.toString())) {
                    containUppercaseCheck.setImageResource(R.drawable.ic_check_green);
                    containUppercaseMeet = true;
                } else {
                    containUppercaseCheck.setImageResource(R.drawable.ic_close_red_button);
                    containUppercaseMeet = false;
                }

                if (StringUtil.INSTANCE.hasLowercase(editable.toString())) {
                    containLowerCaseCheck.setImageResource(R.drawable.ic_check_green);
                    containLowerCaseMeet = true;
                } else {
                    containLowerCaseCheck.setImageResource(R.drawable.ic_close_red_button);
                    containLowerCaseMeet = false;
                }

                if (StringUtil.INSTANCE.hasSpecialCharacter(editable.toString())) {
                    containSpecialCharacterCheck.setImageResource(R.drawable.ic_check_green);
                    containSpecialCharacterMeet = true;
                } else {
                    containSpecialCharacterCheck.setImageResource(R.drawable.ic_close_red_button);
                    containSpecialCharacterMeet = false;
                }

                // The password watcher also rechecks the match, because editing the first field
                // can make or break equality with the confirm field. An empty password never
                // counts as matching.
                if (password.getText().length() == 0 || !password.getText().toString().equals(confirmPassword.getText().toString())) {
                    passwordMatchCheck.setImageResource(R.drawable.ic_close_red_button);
                    passwordMatchMeet = false;
                } else {
                    passwordMatchCheck.setImageResource(R.drawable.ic_check_green);
                    passwordMatchMeet = true;
                }

                // All seven flags must be true; any single failure disables the host's bottom
                // button.
                if (moreThanSixMeet && noMoreThanThirtyMeet && containNumMeet && containUppercaseMeet
                        && containLowerCaseMeet && containSpecialCharacterMeet && passwordMatchMeet) {
                    smsCallBack.enableBottomButton();
                } else {
                    smsCallBack.disableBottomButton();
                }
            }// End of afterTextChanged
        });

        // The confirm watcher recomputes only the match flag; the six other flags keep their
        // values from the last password edit. They are false until the password is first edited,
        // so the button stays disabled until then.
        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty confirm field fails here. A non-empty confirm field that differs from
                // the password fails through the equality test.
                if (confirmPassword.getText().length() == 0 || !password.getText().toString().equals(confirmPassword.getText().toString())) {
                    passwordMatchCheck.setImageResource(R.drawable.ic_close_red_button);
                    passwordMatchMeet = false;
                } else {
                    passwordMatchCheck.setImageResource(R.drawable.ic_check_green);
                    passwordMatchMeet = true;
                }

                if (moreThanSixMeet && noMoreThanThirtyMeet && containNumMeet && containUppercaseMeet
                        && containLowerCaseMeet && containSpecialCharacterMeet && passwordMatchMeet) {
                    smsCallBack.enableBottomButton();
                } else {
                    smsCallBack.disableBottomButton();
                }
            }
        });
    }// End of handlePasswordCheck

    /**
     * Each call starts a new task with AsyncTask's default execute; this method has no guard of
     * its own.
     */
    public void resetPassword() {
        new ResetPasswordTask().execute();
    }

    /**
     * Success uses the host's finishing dialog. Failures are split by status, and 403 gets its own
     * code-based handling.
     */
    private void handleResponse(GenericResponse genericResponse) {
        if (genericResponse.isSuccessful()) {
            smsCallBack.displayDialogFinish(
                    MentorValues.INSTANCE.getString(R.string.password_changed_successfully),
                    MentorValues.INSTANCE.getString(R.string.sign_in_with_new_password)
            );
        } else {
            ErrorResponse errorResponse = (ErrorResponse) genericResponse.getResponseObject();
            int status = genericResponse.getStatus();
            switch (status) {
                case -1 :
                    smsCallBack.displayDialog(
                            MentorValues.INSTANCE.getString(R.string.error_title),
                            MentorValues.INSTANCE.getString(R.string.no_network)
                    );
                    break;
                case -3 :
                    smsCallBack.displayDialog(
                            MentorValues.INSTANCE.getString(R.string.error_title),
                            genericResponse.getMessage()
                    );
                    break;
                // Shows the server message when an error body exists, otherwise the generic
                // internal-error text.
                case 404 :
                    smsCallBack.displayDialog(
                            MentorValues.INSTANCE.getString(R.string.error_title),
                            errorResponse != null
                                    ? errorResponse.getMessage()
                                    : MentorValues.INSTANCE.getString(R.string.internal_error)
                    );
                    break;
                case 403 :
                    handle403(errorResponse);
                    break;
                default :
                    if (errorResponse != null) {
                        smsCallBack.displayDialog(
                                MentorValues.INSTANCE.getString(R.string.error_title),
                                errorResponse.getMessage()
                        );
                    } else {
                        smsCallBack.displayDialog(
                                MentorValues.INSTANCE.getString(R.string.error_title),
                                MentorValues.INSTANCE.getString(R.string.internal_error)
                        );
                    }
                    break;
            }
        }
    }// End of handleResponse method

    /**
     * Chooses among three host dialog styles by error code: displayDialogFinish,
     * displayDialogBackToScreen with a screen tag, or a plain displayDialog.
     */
    private void handle403(ErrorResponse errorResponse) {

        if (errorResponse != null) {
            switch (errorResponse.getCode()) {
                // Both codes fall through to the same contact-support dialog.
                case "HTTP_UNAUTHORIZED" :
                case "HTTP_NOT_FOUND" :
                    smsCallBack.displayDialogFinish(
                            MentorValues.INSTANCE.getString(R.string.contact_support),
                            MentorValues.INSTANCE.getString(R.string.problem_contact_support)
                    );
                    break;
                case "INVALID_VERIFICATION_CODE__NOTEXIST" :
                    // The tag names the screen to return to: phone entry when the number is
                    // unknown, code entry for an invalid or expired code below.
                    smsCallBack.displayDialogBackToScreen(
                            MentorValues.INSTANCE.getString(R.string.phone_number_not_found),
                            MentorValues.INSTANCE.getString(R.string.confirm_phone_number_try_again),
                            "SMS_PHONE_NUMBER_VERIFY_TAG"
                    );
                    break;
                case "INVALID_VERIFICATION_CODE__INVALID" :
                    smsCallBack.displayDialogBackToScreen(
                            MentorValues.INSTANCE.getString(R.string.invalid_verification_code),
                            MentorValues.INSTANCE.getString(R.string.confirm_verification_code_try_again),
                            "SMS_CHECKING_VERIFICATION_CODE_FRAGMENT_TAG"
                    );
                    break;
                case "INVALID_VERIFICATION_CODE__EXPIRED" :
                    smsCallBack.displayDialogBackToScreen(
                            MentorValues.INSTANCE.getString(R.string.verification_code_expired),
                            MentorValues.INSTANCE.getString(R.string.resend_code_try_again),
                            "SMS_CHECKING_VERIFICATION_CODE_FRAGMENT_TAG"
                    );
                    break;
                case "PASSWORD_NOT_SETUP" :
                    smsCallBack.displayDialogFinish(
                            MentorValues.INSTANCE.getString(R.string.password_not_setup),
                            MentorValues.INSTANCE.getString(R.string.password_not_setup_try_again)
                    );
                    break;
                // Unrecognised codes show the server's own message.
                default :
                    smsCallBack.displayDialog(
                            MentorValues.INSTANCE.getString(R.string.error_title),
                            errorResponse.getMessage()
                    );
                    break;
            }
        } else {
            smsCallBack.displayDialog(
                    MentorValues.INSTANCE.getString(R.string.error_title),
                    MentorValues.INSTANCE.getString(R.string.internal_error)
            );
        }
    }

    class ResetPasswordTask extends AsyncTask<Void, Void, GenericResponse> {

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before the background work starts.
            smsCallBack.displayProgressDialog();
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {

            // The phone number and code come from the host, and the password is the field's text
            // at the moment the background step runs.
            return SessionManager.Companion.getInstance().resetPasswordBySms(
                    smsCallBack.getPhoneNumber(),
                    smsCallBack.getVerificationCode(),
                    password.getText().toString()
            );
        }

        @Override
        protected void onPostExecute(GenericResponse result) {
            super.onPostExecute(result);
            try{
                // Only dismissing the progress dialog is inside the try; if it fails, the failure
                // is logged and the response is still handled below.
                smsCallBack.dismissProgressDialog();
            } catch (Exception ex) {
                logger.error("Error:" + ex.getLocalizedMessage());
            }

            handleResponse(result);

        }
    }// End of class ResetPasswordTask

    /**
     * Takes no arguments, because every input comes from the host or from the fields.
     */
    public static SmsResetPasswordFragment newInstance() {
        return new SmsResetPasswordFragment();
    }
}// End of SmsResetPasswordFragment
