/*
 * Drives the SMS verification-code step: the user types a code, the host activity starts the check
 * through checkingVerificationCode, and the user can ask for a new code with the resend link. Each
 * request runs as an AsyncTask on the thread pool and calls SessionManager in doInBackground. The
 * host is told through SmsCallBack to show and dismiss a progress dialog, to switch the bottom
 * button on or off, and to show error dialogs. A successful check passes the typed code to the
 * host's reset-password screen, and a failure is mapped from its status and error code to a
 * dialog.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.ErrorResponse;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.network.utils.NetworkUtil;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.Util;

import org.apache.log4j.Logger;

public class SmsCheckingVerificationCodeFragment extends Fragment {

    private static final Logger logger = Logger.getLogger(SmsCheckingVerificationCodeFragment.class.getSimpleName());
    /**
     * Assigned only in onAttach when the host implements SmsCallBack; otherwise it stays null, and
     * every listener and task callback below dereferences it without a check, so the host activity
     * must implement the interface.
     */
    private SmsCallBack smsCallBack;
    private EditText verificationCode;
    private TextView resendButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SmsCallBack)
            smsCallBack = (SmsCallBack) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checking_verification_code, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        verificationCode = view.findViewById(R.id.verification_code);
        resendButton = view.findViewById(R.id.resend_code);
        // On each tap, the resend link asks the callback for the phone number, so it always sends
        // the host's current value rather than a copy kept by this fragment.
        resendButton.setOnClickListener(v -> {
            if (NetworkUtil.isNetworkAvailable()) {
                // Each tap starts a new task; nothing here stops a second resend while one is
                // still running.
                new ResendVerificationCodeTask(smsCallBack.getPhoneNumber()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), MentorValues.INSTANCE.getString(R.string.no_network));
            }
        });

        // After every edit, the text decides whether the host's bottom button is on, so the button
        // state follows the field on each keystroke.
        this.verificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field text is checked with Util.INSTANCE.isPhoneNumberValid; the
                // button is enabled when that returns true and disabled otherwise.
                if (Util.INSTANCE.isPhoneNumberValid(s.toString())) {
                    smsCallBack.enableBottomButton();
                } else {
                    smsCallBack.disableBottomButton();
                }
            }
        });
    }

    /**
     * Called by the host, usually from its bottom button. It uses SessionManager's network check,
     * not NetworkUtil as the resend link does, and shows the no-network dialog instead of starting
     * the task when that check fails.
     */
    public void checkingVerificationCode(String phone) {
        if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
            new VerificationCodeTask(phone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), MentorValues.INSTANCE.getString(R.string.no_network));
        }
    }

    /**
     * Runs on the main thread from VerificationCodeTask.onPostExecute. On success it hands the
     * code to the host. On failure it switches on the HTTP-style status: 403 is refined by the
     * server's error code, and the negative statuses are treated as client-side outcomes.
     */
    private void handleVerificationCodeResponse(GenericResponse response) {
        if (response.isSuccessful()) {
            // The field is read again here, so the value passed on is the field's text when the
            // response arrives, not the randomCode copy that the task sent.
            String verificationCodeString = verificationCode.getText().toString();
            smsCallBack.showResetPasswordFragment(verificationCodeString);
        } else {
            // The cast runs before the switch for every failure; if the response object is not an
            // ErrorResponse, the ClassCastException is caught and logged by the try block in
            // onPostExecute, and no dialog is shown.
            ErrorResponse errorGroupResponse = (ErrorResponse) response.getResponseObject();
            switch (response.getStatus()) {
                // Status -3 shows the response's own message, while -1 ignores the message and
                // shows the fixed no-network text.
                case -3:
                    smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), response.getMessage());
                    break;
                case -1:
                    smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), MentorValues.INSTANCE.getString(R.string.no_network));
                    break;
                case 403: {
                    // Without an error code there is no way to tell expired, invalid or unknown
                    // codes apart, so the generic internal-error text is shown instead.
                    if (errorGroupResponse != null && errorGroupResponse.getCode() != null) {
                        switch (errorGroupResponse.getCode()) {
                            case "INVALID_VERIFICATION_CODE__EXPIRED":
                                smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.verification_code_expired), MentorValues.INSTANCE.getString(R.string.resend_code_try_again));
                                break;
                            case "INVALID_VERIFICATION_CODE__INVALID":
                                smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.invalid_verification_code), MentorValues.INSTANCE.getString(R.string.confirm_verification_code_try_again));
                                break;

                            case "INVALID_VERIFICATION_CODE__NOTEXIST":
                                // Unlike the other cases, this dialog is given a tag string along
                                // with its text, so the host can act on it after the dialog, not
                                // just display it.
                                smsCallBack.displayDialogBackToScreen(MentorValues.INSTANCE.getString(R.string.phone_number_not_found), MentorValues.INSTANCE.getString(R.string.confirm_phone_number_try_again), "SMS_PHONE_NUMBER_VERIFY_TAG");
                                break;

                            default:
                                smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), errorGroupResponse.getMessage());
                                break;
                        }
                    } else {
                        smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), MentorValues.INSTANCE.getString(R.string.internal_error));
                    }
                }
                break;

                default:
                    // Any other status shows the server's message when an ErrorResponse came back,
                    // and the internal-error text when the object is null.
                    if (errorGroupResponse != null) {
                        smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), errorGroupResponse.getMessage());
                    } else {
                        smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), MentorValues.INSTANCE.getString(R.string.internal_error));
                    }
                    break;
            }
        }
    }

    public static SmsCheckingVerificationCodeFragment newInstance() {
        return new SmsCheckingVerificationCodeFragment();
    }

    /**
     * Runs one code check. The code is captured in onPreExecute on the main thread, the network
     * call runs in doInBackground, and the result is handled back on the main thread.
     */
    class VerificationCodeTask extends AsyncTask<Void, Void, GenericResponse> {
        private String phone;
        private String randomCode;

        public VerificationCodeTask(String phone) {
            this.phone = phone;
        }

        /**
         * Reading the EditText here keeps view access off the background thread; the progress
         * dialog opens before the request starts.
         */
        protected void onPreExecute() {
            randomCode = verificationCode.getText().toString();
            smsCallBack.displayProgressDialog();
        }

        @Override
        protected GenericResponse doInBackground(Void... params) {
            // The code was taken from the field in onPreExecute, on the main thread.
            return SessionManager.Companion.getInstance().checkingVerificationCode(this.phone, this.randomCode);
        }

        @Override
        protected void onPostExecute(GenericResponse response) {
            super.onPostExecute(response);
            // Both the dismissal and the response handling sit inside the try, so an exception in
            // either is logged and not rethrown. In that case the progress dialog may stay open if
            // the dismissal itself failed.
            try {
                smsCallBack.dismissProgressDialog();
                handleVerificationCodeResponse(response);
            } catch (Exception ex) {
                logger.error("Error:" + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Asks the server to send a new code to the given phone number, with the same progress-dialog
     * bracketing as the check task but no exception guard around the result handling.
     */
    class ResendVerificationCodeTask extends AsyncTask<Void, Void, GenericResponse> {
        private String phone;

        public ResendVerificationCodeTask(String phone) {
            this.phone = phone;
        }

        protected void onPreExecute() {
            smsCallBack.displayProgressDialog();
        }

        @Override
        protected GenericResponse doInBackground(Void... params) {
            return SessionManager.Companion.getInstance().resendVerificationCode(this.phone);
        }

        @Override
        protected void onPostExecute(GenericResponse response) {
            super.onPostExecute(response);
            smsCallBack.dismissProgressDialog();
            // A successful resend only closes the progress dialog; no confirmation is shown.
            if (!response.isSuccessful()) {
                ErrorResponse errorGroupResponse = (ErrorResponse) response.getResponseObject();
                switch (response.getStatus()) {
                    case -3:
                        smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), response.getMessage());
                        break;

                    case -1:
                        smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), MentorValues.INSTANCE.getString(R.string.no_network));
                        break;

                    // For status 400, the code INVALID_TOTEM_REQUEST__TOO_SHORT is matched
                    // case-insensitively and shows only the please-wait text through the
                    // one-argument displayDialog. Any other 400 shows the server message, and a
                    // missing ErrorResponse shows the internal-error text.
                    case 400:
                        if (errorGroupResponse == null)
                            smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), MentorValues.INSTANCE.getString(R.string.internal_error));
                        else if ("INVALID_TOTEM_REQUEST__TOO_SHORT".equalsIgnoreCase(errorGroupResponse.getCode()))
                            smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.please_wait));
                        else
                            smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), errorGroupResponse.getMessage());
                        break;

                    default:
                        if (errorGroupResponse != null)
                            smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), errorGroupResponse.getMessage());
                        else
                            smsCallBack.displayDialog(MentorValues.INSTANCE.getString(R.string.error_title), MentorValues.INSTANCE.getString(R.string.internal_error));
                        break;
                }
            }
        }
    }
}
