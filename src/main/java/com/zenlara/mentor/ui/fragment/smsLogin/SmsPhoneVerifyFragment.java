/*
 * Collects a phone number and asks the server to send a verification SMS to it. The fragment reads
 * a flag image and country code from its arguments and shows them. As the user types, it enables
 * or disables the host's bottom button. When the host calls verifyPhoneNumber, it sends the
 * country code joined to the typed number through SessionManager on a background task. All
 * dialogs, progress and navigation go through the host's SmsCallBack. The result's status picks
 * the dialog, or on success the host moves on. The canVerify flag is cleared when a request starts
 * and set again when it returns, so calls made meanwhile do nothing.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.ErrorResponse;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.network.utils.NetworkUtil;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.Util;

import org.apache.log4j.Logger;

public class SmsPhoneVerifyFragment extends Fragment {

    private static final Logger logger = Logger.getLogger(SmsPhoneVerifyFragment.class.getSimpleName());

    /**
     * Bundle keys shared by newInstance, which writes them, and init, which reads them back.
     */
    private static final String FLAG_IMAGE_ID_KEY = "FLAG_IMAGE_ID_KEY";
    private static final String COUNTRY_CODE_KEY = "COUNTRY_CODE_KEY";

    /**
     * Set only in onAttach, and only when the host context implements SmsCallBack; every button,
     * dialog and navigation change goes through it.
     */
    private SmsCallBack smsCallBack;
    private String countryCode;

    private EditText mobileNumber;
    /**
     * False while a MobileNumberTask is running; verifyPhoneNumber checks it so a second tap
     * cannot start an overlapping request.
     */
    private boolean canVerify;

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
        View rootView = inflater.inflate(R.layout.fragment_sms_phone_verification, container, false);

        init(rootView);

        return rootView;
    }

    private void init(View rootView) {

        // Reset each time the view is built, so a new view always starts able to verify.
        canVerify = true;

        ImageView flagImage = rootView.findViewById(R.id.flag_img);
        TextView countryCodeText = rootView.findViewById(R.id.country_code);
        mobileNumber = rootView.findViewById(R.id.ssm_mobile_number);

        Bundle args = getArguments();

        // Without arguments the flag and code views keep their layout defaults, countryCode stays
        // unset, and the problem is only logged.
        if (args != null) {
            int flagImageId = args.getInt(FLAG_IMAGE_ID_KEY);
            flagImage.setImageResource(flagImageId);
            countryCode = args.getString(COUNTRY_CODE_KEY);
            countryCodeText.setText(countryCode);
        } else {
            logger.error("Need to pass correct flag id and country code");
        }

        mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Validation runs after every edit on the typed text alone; the country code is
                // not part of what is checked.
                if (Util.INSTANCE.isPhoneNumberValid(editable.toString())) {
                    smsCallBack.enableBottomButton();
                } else {
                    smsCallBack.disableBottomButton();
                }
            }
        });
    }// End of init method

    /**
     * Public entry point, normally called by the host when its bottom button is pressed. Example:
     * country code "+44" and typed "7700900123" send "+447700900123".
     */
    public void verifyPhoneNumber() {

        if (canVerify) {
            // Connectivity is checked before a task is created, so offline taps show the
            // no-network dialog without touching canVerify.
            if (NetworkUtil.isNetworkAvailable()) {
                String phoneNumber = countryCode + mobileNumber.getText().toString();

                // Runs on the thread pool executor, not the default serial one, so this request
                // does not wait behind other AsyncTasks.
                new MobileNumberTask(phoneNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                smsCallBack.displayDialog(
                        MentorValues.INSTANCE.getString(R.string.error_title),
                        MentorValues.INSTANCE.getString(R.string.no_network)
                );
            }
        }
    }

    /**
     * Maps the task result to one host call: success navigates and every other status shows a
     * dialog chosen by status and, where present, the error body.
     */
    private void handleResponse(GenericResponse genericResponse) {
        if (genericResponse.isSuccessful()) {
            // Hands over the typed number without the country code.
            smsCallBack.showCheckingVerificationCodeFragment(mobileNumber.getText().toString());
        } else {
            // The error body may be null, so each branch that reads it checks it first.
            ErrorResponse errorResponse = (ErrorResponse) genericResponse.getResponseObject();
            int status = genericResponse.getStatus();
            switch (status) {
                // Negative statuses come from the network layer rather than the server; -1 is
                // shown as no network, and -3 shows the response's own message.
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
                case 401 :
                    if (errorResponse != null) {
                        // Matched ignoring case; this code gets the one-argument please-wait
                        // dialog instead of the not-found message.
                        if ("INVALID_TOTEM_REQUEST__TOO_SHORT".equalsIgnoreCase(errorResponse.getCode())) {
                            smsCallBack.displayDialog(
                                    MentorValues.INSTANCE.getString(R.string.please_wait)
                            );
                        } else {
                            smsCallBack.displayDialog(
                                    MentorValues.INSTANCE.getString(R.string.phone_number_not_found),
                                    MentorValues.INSTANCE.getString(R.string.confirm_phone_number_try_again)
                            );
                        }
                    } else {
                        smsCallBack.displayDialog(
                                MentorValues.INSTANCE.getString(R.string.error_title),
                                MentorValues.INSTANCE.getString(R.string.internal_error)
                        );
                    }
                    break;
                // A 200 status whose response is still unsuccessful is treated as an internal
                // error.
                case 200 :
                    smsCallBack.displayDialog(
                            MentorValues.INSTANCE.getString(R.string.error_title),
                            MentorValues.INSTANCE.getString(R.string.internal_error)
                    );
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
     * Inner (non-static) class, so it can clear and restore the fragment's canVerify and call
     * handleResponse.
     */
    class MobileNumberTask extends AsyncTask<String, Void, GenericResponse> {

        private String phoneNumber;

        public MobileNumberTask(String phoneNumber){
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected void onPreExecute() {
            canVerify = false;
            smsCallBack.displayProgressDialog();
        }

        @Override
        protected GenericResponse doInBackground(String... args) {

            // The varargs are ignored; the number comes from the constructor.
            return SessionManager.Companion.getInstance().getPhoneNumberVerify(phoneNumber);

        }// End of doInBackground

        @Override
        protected void onPostExecute(GenericResponse result) {
            super.onPostExecute(result);
            try{
                // Restored first inside the try, so even if dismissing the dialog or handling the
                // response throws, the user can verify again.
                canVerify = true;

                smsCallBack.dismissProgressDialog();

                handleResponse(result);

            } catch (Exception ex) {
                logger.error("Error:" + ex.getLocalizedMessage());
            }
        }
    }// End of task

    /**
     * Packs the flag resource id and country code under the same keys that init reads.
     */
    public static SmsPhoneVerifyFragment newInstance(int flagImageId, String countryCode) {

        SmsPhoneVerifyFragment smsPhoneVerifyFragment = new SmsPhoneVerifyFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(FLAG_IMAGE_ID_KEY, flagImageId);
        bundle.putString(COUNTRY_CODE_KEY, countryCode);

        smsPhoneVerifyFragment.setArguments(bundle);

        return smsPhoneVerifyFragment;
    }
}// End of SmsPhoneVerifyFragment
