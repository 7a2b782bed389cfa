/*
 * Lets the user pick a country from an embedded SmsCountrySelectionFragment and stores the choice
 * according to a target passed in the "user_phone_country_target" extra. The target decides which
 * header views show, what back and close do, and where continue writes the choice: the reward
 * country in the session, the login country model, or a phone country code and prefix in the
 * cached user information. Continue ends non-reward targets with RESULT_OK and a "result" extra
 * naming the target; the rewards target opens MentorRewardsActivity instead. Of the SmsCallBack
 * methods implemented here, only the two button-state ones do anything.
 */
package com.zenlara.mentor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.eventtrack.EventTracker;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.miridex.model.BoschUserInformationModel;
import com.zenlara.mentor.ui.fragment.smsLogin.PhoneCountrySelectionType;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsCallBack;
import com.zenlara.mentor.ui.fragment.smsLogin.SmsCountrySelectionFragment;
import com.zenlara.mentor.util.MentorValues;

import java.io.IOException;

import org.apache.log4j.Logger;

public class SmsCountrySelectionActivity extends AppCompatActivity implements SmsCallBack {

    private static final Logger logger = Logger.getLogger(SmsCountrySelectionActivity.class.getSimpleName());

    private ImageView backButton, closeButton;
    private Button smsButton;
    private FragmentManager fm;
    private SmsCountrySelectionFragment smsCountrySelectionFragment;
    private TextView sosProfile, fragmentTitle, rewardDesc;
    /**
     * Overwritten in onCreate from the intent extra, falling back to LOGGING_WITH_SMS when the
     * extra is absent.
     */
    private PhoneCountrySelectionType userTarget = PhoneCountrySelectionType.LOGGING_WITH_SMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_country_selection);
        // The extra must be an exact PhoneCountrySelectionType constant name; valueOf throws
        // IllegalArgumentException for any other non-null string.
        String launcherType = getIntent().getStringExtra("user_phone_country_target");
        if (launcherType == null)
            userTarget = PhoneCountrySelectionType.LOGGING_WITH_SMS;
        else
            userTarget = PhoneCountrySelectionType.valueOf(launcherType);
        logger.info("SMS Country Selection Activity:" + userTarget.name());
        init();
    }

    private void init() {
        backButton = findViewById(R.id.sms_back_button);
        closeButton = findViewById(R.id.sms_close_button);
        fragmentTitle = findViewById(R.id.fragment_title);
        smsButton = findViewById(R.id.sms_button);
        sosProfile = findViewById(R.id.sms_page_sos_profile);
        rewardDesc = findViewById(R.id.reward_support_countries_dec);

        // Rewards mode hides back and shows the reward description, continue and close. SMS login
        // shows close and leaves back as the layout sets it. Every other target shows the profile
        // header and hides close.
        if (userTarget == PhoneCountrySelectionType.REWARD_SUPPORTED_COUNTRY) {
            sosProfile.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            smsButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            rewardDesc.setVisibility(View.VISIBLE);
        } else if (userTarget == PhoneCountrySelectionType.LOGGING_WITH_SMS) {
            sosProfile.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            sosProfile.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(v -> {
            if (userTarget == PhoneCountrySelectionType.REWARD_SUPPORTED_COUNTRY) {
                // If no reward country is saved, a default is stored and the rewards screen opened
                // rather than just going back.
                if (SessionManager.Companion.getInstance().getRewardCountry().isEmpty()) {
                    setDefaultAnsStartRewardUi();
                } else {
                    onBackPressed();
                }
            } else if (userTarget == PhoneCountrySelectionType.LOGGING_WITH_SMS) {
                // SMS login uses plain back navigation, so no result is set here.
                onBackPressed();
            } else {
                // The remaining phone-number targets return RESULT_CANCELED with the target name
                // under "result".
                Intent intent = new Intent();
                intent.putExtra("result", userTarget.name());
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        // Close works like back, with two differences: SMS login also returns RESULT_CANCELED, and
        // when a reward country is already saved the screen just finishes without reopening
        // rewards.
        closeButton.setOnClickListener(v -> {
            if (userTarget == PhoneCountrySelectionType.REWARD_SUPPORTED_COUNTRY) {
                if (SessionManager.Companion.getInstance().getRewardCountry().isEmpty()) {
                    setDefaultAnsStartRewardUi();
                } else {
                    finish();
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", userTarget.name());
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        fragmentTitle.setText(MentorValues.INSTANCE.getString(R.string.country_name));
        smsButton.setText(MentorValues.INSTANCE.getString(R.string.continue_btn));
        // The fragment is created for this flow and added to R.id.container unless a restored one is already there.
        fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment into the container on its
        // own. Reusing it avoids adding a second copy and keeps the field pointing at the fragment
        // actually shown.
        Fragment existing = fm.findFragmentById(R.id.container);
        if (existing instanceof SmsCountrySelectionFragment) {
            smsCountrySelectionFragment = (SmsCountrySelectionFragment) existing;
        } else {
            smsCountrySelectionFragment = SmsCountrySelectionFragment.newInstance(userTarget);
            fm.beginTransaction().add(R.id.container, smsCountrySelectionFragment).commit();
        }
        // Must come after the fragment reference is set, because the continue listener reads
        // smsCountrySelectionFragment when clicked.
        handleBottomButtonClick();
    }

    private void setDefaultAnsStartRewardUi() {
        // Stores the session's default reward country first, so the rewards screen starts with a
        // country set.
        SessionManager.Companion.getInstance().setDefaultCountry();
        startRewardUi();
    }

    private void startRewardUi() {
        Intent intent = new Intent(this, MentorRewardsActivity.class);
        startActivity(intent);
        // Finishing after the start means back from rewards does not return to this country list.
        finish();
    }

    private void handleBottomButtonClick() {
        smsButton.setOnClickListener(view -> {
            if (userTarget == PhoneCountrySelectionType.REWARD_SUPPORTED_COUNTRY) {
                // The chosen entry's language code is what gets saved as the reward country code,
                // and its name key as the reward country name.
                String rewardCountryCode = smsCountrySelectionFragment.getSelectedCountry().getLanguageCode();
                String rewardCountryName = smsCountrySelectionFragment.getSelectedCountry().getCountryNameKey();
                EventTracker.INSTANCE.trackFirebaseEvent("Rewards_User_Update_Country");
                logger.info("User selected country for rewards:" + rewardCountryCode + " Country name:" + rewardCountryName);
                SessionManager.Companion.getInstance().setRewardCountry(rewardCountryCode);
                SessionManager.Companion.getInstance().setRewardCountryName(rewardCountryName);
                // Both reward caches, balance and metadata, are marked for refresh after the
                // country changes.
                CachePolicyManager.Companion.getInstance().refreshCache(CachePolicyManager.CacheField.REWARD_BALANCE);
                CachePolicyManager.Companion.getInstance().refreshCache(CachePolicyManager.CacheField.REWARD_METADATA);
                startRewardUi();
            } else {
                // Each phone target reads the cached user information, sets the name code and
                // dialling prefix on its own field, and writes the whole model back; a null model
                // means nothing is stored.
                if (userTarget == PhoneCountrySelectionType.LOGGING_WITH_SMS) {
                    SessionManager.Companion.getInstance().setCountryModel(smsCountrySelectionFragment.getSelectedCountry());
                } else if (userTarget == PhoneCountrySelectionType.USER_PRIME_PHONE_NUMBER) {
                    // An IOException from the cache read or write is only logged; the screen still
                    // returns RESULT_OK below.
                    try {
                        BoschUserInformationModel model = SessionManager.Companion.getInstance().getCacheHelper().getBoschUserInformation();
                        if (model != null) {
                            model.setUserPrimaryPhoneCountryNameCode(smsCountrySelectionFragment.getSelectedCountry().getCountryNameKey());
                            model.setUserPrimaryPhoneCountryPrefix(smsCountrySelectionFragment.getSelectedCountry().getPhoneCode());
                            SessionManager.Companion.getInstance().getCacheHelper().setBoschUserInformation(model);
                        }
                    } catch (IOException e) {
                        logger.error("Failed to store country code for the first phone!!");
                    }
                } else if (userTarget == PhoneCountrySelectionType.USER_SECONDER_PHONE_NUMBER) {
                    try {
                        BoschUserInformationModel model = SessionManager.Companion.getInstance().getCacheHelper().getBoschUserInformation();
                        if (model != null) {
                            model.setUserSecondaryPhoneCountryNameCode(smsCountrySelectionFragment.getSelectedCountry().getCountryNameKey());
                            model.setUserSecondaryPhoneCountryPrefix(smsCountrySelectionFragment.getSelectedCountry().getPhoneCode());
                            SessionManager.Companion.getInstance().getCacheHelper().setBoschUserInformation(model);
                        }
                    } catch (IOException e) {
                        logger.error("Failed to store country code for the secondary phone!!");
                    }
                } else if (userTarget == PhoneCountrySelectionType.USER_EMERGENCY_PHONE_NUMBER) {
                    try {
                        BoschUserInformationModel model = SessionManager.Companion.getInstance().getCacheHelper().getBoschUserInformation();
                        if (model != null) {
                            // Emergency and alternative numbers are stored on the nested medical
                            // information model rather than on the top-level model.
                            model.getUserMedicalInformationModel().setEmergencyContactPhoneCountryNameCode(smsCountrySelectionFragment.getSelectedCountry().getCountryNameKey());
                            model.getUserMedicalInformationModel().setEmergencyContactPhoneCountryPrefix(smsCountrySelectionFragment.getSelectedCountry().getPhoneCode());
                            SessionManager.Companion.getInstance().getCacheHelper().setBoschUserInformation(model);
                        }
                    } catch (IOException e) {
                        logger.error("Failed to store country code for the emergency phone!!");
                    }
                } else if (userTarget == PhoneCountrySelectionType.USER_ALTERNATIVE_PHONE_NUMBER) {
                    try {
                        BoschUserInformationModel model = SessionManager.Companion.getInstance().getCacheHelper().getBoschUserInformation();
                        if (model != null) {
                            model.getUserMedicalInformationModel().setAlternatePhoneCountryNameCode(smsCountrySelectionFragment.getSelectedCountry().getCountryNameKey());
                            model.getUserMedicalInformationModel().setAlternatePhoneCountryPrefix(smsCountrySelectionFragment.getSelectedCountry().getPhoneCode());
                            SessionManager.Companion.getInstance().getCacheHelper().setBoschUserInformation(model);
                        }
                    } catch (IOException e) {
                        logger.error("Failed to store country code for the emergency phone!!");
                    }
                }
                // RESULT_OK is returned for every non-reward target, whether or not the store
                // above succeeded, with the target name under "result".
                Intent intent = new Intent();
                intent.putExtra("result", userTarget.name());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * SmsCallBack hook that disables continue and swaps in the grey background; enableBottomButton
     * below restores both.
     */
    @Override
    public void disableBottomButton() {
        smsButton.setEnabled(false);
        smsButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_grey));
    }

    @Override
    public void enableBottomButton() {
        smsButton.setEnabled(true);
        smsButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_general_blue));
    }

    /**
     * The callbacks from here to the end are empty. getPhoneNumber and getVerificationCode return
     * null and an empty string, so a caller gets no phone number or code from this activity.
     */
    @Override
    public void showCheckingVerificationCodeFragment(String phone) {

    }

    @Override
    public void showResetPasswordFragment(String phone) {

    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public void displayProgressDialog() {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void displayDialog(String message) {

    }

    @Override
    public void displayDialog(String title, String message) {

    }

    @Override
    public void displayDialogFinish(String title, String message) {

    }

    @Override
    public String getVerificationCode() {
        return "";
    }

    @Override
    public void displayDialogBackToScreen(String title, String message, String acceptButton) {

    }
}
