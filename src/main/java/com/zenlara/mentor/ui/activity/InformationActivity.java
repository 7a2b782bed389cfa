/*
 * Information screen with three modes chosen by intent extras. With "chinese_device" it shows a
 * device-settings note and a button that opens this app's system settings page. Otherwise, with
 * "is_accident_reporting", it shows the accident reporting section with a back arrow in place of
 * the close icon. In any other case it shows a scoring-exclusion text, prefixed by an SSE
 * disclaimer when "title" is "SSE". Leaving the device-settings mode, by close or back, records in
 * SessionManager that the message has been shown.
 */
package com.zenlara.mentor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;

public class InformationActivity extends EdBaseActivity {

    /**
     * Kept as fields because the close listener and onBackPressed read them after onCreate.
     */
    private boolean isChinesDevice = false;
    private boolean isAccidentReporting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informartion);
        TextView mentorLogoTitle = findViewById(R.id.mentor_logo);
        TextView closeIcon = findViewById(R.id.close_icon);
        ConstraintLayout chinesesDeviceInfo = findViewById(R.id.chines_device_container);
        Button goToSetting = findViewById(R.id.go_to_setting_button);
        String type = getIntent().getStringExtra("title");
        isChinesDevice = getIntent().getBooleanExtra("chinese_device", false);
        isAccidentReporting = getIntent().getBooleanExtra("is_accident_reporting",false);
        if (isChinesDevice) {
            chinesesDeviceInfo.setVisibility(View.VISIBLE);
        } else {
            chinesesDeviceInfo.setVisibility(View.GONE);
            if (isAccidentReporting){
                ImageView backIcon = findViewById(R.id.back_arrow);
                TextView accidentReportingTitle = findViewById(R.id.accident_reporting_title);
                View accidentReportingTitleContainer = findViewById(R.id.accident_report_section);
                accidentReportingTitleContainer.setVisibility(View.VISIBLE);
                accidentReportingTitle.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
                backIcon.setOnClickListener(v -> {
                    finish();
                });

            }else {
                String excluded ;
                // Comparing only after the null check lets a missing "title" extra fall to the
                // plain exclusion text.
                if (type != null && type.equals("SSE")) {
                    excluded = getResources().getString(R.string.sse_disclaimer)+
                            getResources().getString(R.string.excluded_from_fico_safe_driving_score);
                } else {
                    excluded = getResources().getString(R.string.excluded_from_fico_safe_driving_score);
                }

                try {
                    Spannable spanRange = new SpannableString(excluded);
                    // Only the first ® sign is superscripted. For example, at index 7 the span
                    // covers 7 to 8. If there is no sign, indexOf gives -1, setSpan throws, and
                    // the catch sets the text unstyled.
                    int superScriptStart = excluded.indexOf("\u00AE");
                    spanRange.setSpan (new SuperscriptSpan (), superScriptStart , superScriptStart + 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mentorLogoTitle.setText(spanRange);
                } catch (Exception e) {
                    mentorLogoTitle.setText(excluded);
                }
            }
        }

        // Also set in accident reporting mode, where the close icon is hidden and the back arrow
        // finishes the screen instead.
        closeIcon.setOnClickListener(view -> {
            if (isChinesDevice) {
                SessionManager.Companion.getInstance().setHasShownChineseSettingMessage(true);
            }
            finish();
        });
        goToSetting.setOnClickListener(view -> {
            startDeviceSetting();
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, but the rest of this method still runs, so the flag is
        // recorded as the screen closes.
        super.onBackPressed();
        if (isChinesDevice) {
            SessionManager.Companion.getInstance().setHasShownChineseSettingMessage(true);
        }
    }

    private void startDeviceSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system's app details page for this app's package name, taken from the
        // EdMentorApp context.
        intent.setData(Uri.fromParts("package", EdMentorApp.Companion.getContext().getPackageName(), null));
        startActivity(intent);
    }
}
