/*
 * Builds a developer screen whose switches either write straight into SessionManager or stage
 * entitlement values for a later commit. onCreate inflates the layout and binds every view field,
 * then userInteraction seeds each control from SessionManager or EntitlementManager before
 * attaching its listener, so the seeding itself does not fire any listener. Dev mode, the ABC
 * company code, debug location, dev entitlement, map region and token expiry change at once, while
 * each entitlement switch only changes a private state field and turns the update button white
 * until that button builds a UserEntitlements from every field and hands it to EntitlementManager.
 * A static flag fakes driving for other code, and the crash buttons confirm in a dialog before
 * passing a delay in milliseconds to a new MiridexManager.
 */
package com.zenlara.mentor.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.UserEntitlements;
import com.zenlara.mentor.network.model.UserLocation;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.miridex.MiridexManager;
import com.zenlara.mentor.util.DateUtil;
import com.zenlara.telematics.api.model.v4.trip.TripMapRegion;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Debug screen that toggles dev mode, fakes driving and location, edits entitlements locally and
 * schedules MIRIDEX crash simulations.
 */
public class DebugActivity extends EdBaseActivity {

    /**
     * Holds the most recent MIRIDEX props dialog so onDestroy can dismiss it; each tap on the data
     * button replaces the reference with a new dialog.
     */
    private AlertDialog alertDialog;
    /**
     * Static, so the value outlives this activity instance and is seen by any caller of
     * isInDebugModeUserDriving while the process lives; it is set only by the driving switch and
     * cleared when dev mode is switched off.
     */
    private static boolean isUserDriving = false;
    /**
     * Seeded from the static driving flag rather than from SessionManager, so reopening the screen
     * shows the value left by the last visit.
     */
    private Switch isDrivingSwitch;

    /**
     * Each of these labels mirrors one switch: it shows the enable string in green while the
     * switch is on and the disable string in red while it is off.
     */
    private TextView isDrivingEnable;
    private TextView isEcoDrivingEnable;
    private TextView isAutoEnable;
    private TextView ignoreSnappingEnable;
    private TextView mileageReportEnable;
    private TextView vrmCoachingEnable;
    private TextView loginReminderEnable;
    private TextView autoStartStopEnable;
    private TextView workCircleEnable;
    /**
     * Unlike the other labels, scoring and units show the chosen mode name followed by a colon
     * instead of enable or disable.
     */
    private TextView scoringEnable;
    private TextView unitsEnable;
    private TextView mentorGeotabEnable;
    private TextView floatingDvirEnable;
    private TextView sosEnable;
    private TextView insuranceEnable;
    private TextView midnightLogoutEnable;
    /**
     * Filled once in userInteraction from the stored expiry, so it shows the value as it was when
     * the screen was built.
     */
    private TextView tokenExpiryText;
    /**
     * Doubles as a button: each tap moves the session to the next map region and rewrites this
     * text.
     */
    private TextView currentMapRegionText;

    /**
     * Shows the session user id read once during setup.
     */
    private TextView userIdText;
    private TextView abcEnable;
    private TextView alertEnable;
    private TextView circlesEnable;
    private TextView fnolEnable;
    private TextView dvirEnable;
    /**
     * Switches for session flags and for the entitlement values that are staged until the update
     * button is pressed.
     */
    private Switch userLocationSwitch, devSwitch, abcSwitch,
            alertSwitch, autoStartStopSwitch,
            circlesSwitch, dvirSwitch, fnolSwitch,
            scoringSwitch, unitsSwitch, vrmCoachingSwitch, loginReminderSwitch, isEcoDrivingSwitch;
    /**
     * The update button's text colour serves as a pending-change marker: white after any
     * entitlement switch changes, dark grey after a commit or when the entitlement panel is
     * opened.
     */
    private Button userLocation, updateEntitlement, resetTokenExpiryButton;
    private Switch workCircleSwitch, midnightLogoutSwitch, isAutoSwitch;
    private TextView vinValidationEnable;
    private Switch vinValidationSwitch;
    private Switch ignoreSnappingSwitch;
    /**
     * Label for the debug location switch, painted green or red from SessionManager's debug
     * location flag.
     */
    private TextView userLocationText;
    /**
     * Panel holding the entitlement switches; visible only while the dev entitlement switch is on.
     */
    private LinearLayout entitlementContainer;
    private Switch entitlementSwitch, mileageReportSwitch, mentorGeotabSwitch;

    private Switch floatingDvirSwitch, sosSwitch, insuranceSwitch;
    private TextView workHoursEnable;
    private Switch workHoursSwitch;
    private TextView mentorRewardEnable;
    private Switch mentorRewardSwitch;

    // miridex Testing
    private Button simulatePotentialCrash, simulateCrashDetected;
    /**
     * Both fields hold a delay in whole seconds as typed text; the text is captured on button
     * press and parsed only in simulateCrashAfterDelay.
     */
    private EditText potentialCrashDelayEditText, crashDetectedDelayEditText;
    /**
     * Kept so onDestroy can dismiss the confirmation dialog if the activity goes away while it is
     * still showing.
     */
    private AlertDialog simulationCrashAlert;
    private Button miridexData; // show data in alert dialogue
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity_layout);

        TextView closeIcon = findViewById(R.id.close_icon);
        // Closing the screen keeps any session changes already written; staged entitlement values
        // that were never committed are discarded with the activity.
        closeIcon.setOnClickListener(view -> {
            finish();
        });
        devSwitch = findViewById(R.id.dev_mode_switch);
        isDrivingEnable = findViewById(R.id.user_driving_text);
        isDrivingSwitch = findViewById(R.id.user_driving_switch);

        entitlementSwitch = findViewById(R.id.entitlement_switch);
        entitlementContainer = findViewById(R.id.entitlement_container);

        userLocation = findViewById(R.id.user_location);
        userLocationText = findViewById(R.id.user_location_enable);
        userLocationSwitch = findViewById(R.id.user_location_switch);
        alertEnable = findViewById(R.id.alert_enable);
        alertSwitch = findViewById(R.id.alert_switch);
        circlesEnable = findViewById(R.id.circles_enable);
        circlesSwitch = findViewById(R.id.circles_switch);
        dvirEnable = findViewById((R.id.dvir_enable));
        dvirSwitch = findViewById(R.id.dvir_switch);
        fnolEnable = findViewById(R.id.fnol_enable);
        fnolSwitch = findViewById(R.id.fnol_switch);
        midnightLogoutEnable = findViewById(R.id.midnight_logout_enable);
        midnightLogoutSwitch = findViewById(R.id.midnight_logout_switch);
        scoringEnable = findViewById(R.id.scoring_enable);
        scoringSwitch = findViewById(R.id.scoring_switch);
        unitsEnable = findViewById(R.id.units_enable);
        unitsSwitch = findViewById(R.id.units_switch);
        updateEntitlement = findViewById(R.id.update_entitlement_button);
        currentMapRegionText = findViewById(R.id.current_map_region);
        vrmCoachingEnable = findViewById(R.id.vrm_coaching_enable);
        vrmCoachingSwitch = findViewById(R.id.vrm_coaching_switch);
        loginReminderEnable = findViewById(R.id.login_reminder_enable);
        loginReminderSwitch = findViewById(R.id.login_reminder_switch);
        autoStartStopEnable = findViewById(R.id.auto_start_stop_enable);
        autoStartStopSwitch = findViewById(R.id.auto_start_stop_switch);
        workCircleEnable = findViewById(R.id.work_circle_enable);
        workCircleSwitch = findViewById(R.id.work_circle_switch);
        userIdText = findViewById(R.id.user_id_value);
        tokenExpiryText = findViewById(R.id.token_expire_value);
        resetTokenExpiryButton = findViewById(R.id.reset_token_expiry);
        mileageReportSwitch = findViewById(R.id.mileage_report_switch);
        mileageReportEnable = findViewById(R.id.mileage_report_enable);
        mentorGeotabSwitch = findViewById(R.id.mentor_geotab_switch);
        mentorGeotabEnable = findViewById(R.id.mentor_tag_enable);

        floatingDvirSwitch = findViewById(R.id.mentor_floating_dvir_switch);
        floatingDvirEnable = findViewById(R.id.mentor_floating_dvir_enable);

        sosEnable = findViewById(R.id.mentor_sos_enable);
        sosSwitch = findViewById(R.id.mentor_sos_switch);
        insuranceEnable = findViewById(R.id.mentor_insurance_enable);
        insuranceSwitch = findViewById(R.id.mentor_insurance_switch);

        //  miridex testing
        simulatePotentialCrash = findViewById(R.id.simulate_crash_miridex);
        simulateCrashDetected = findViewById(R.id.simulate_crash_detection_miridex);
        potentialCrashDelayEditText = findViewById(R.id.potential_crash_delay);
        crashDetectedDelayEditText = findViewById(R.id.simulate_crash_delay);
        miridexData = findViewById(R.id.miridex_data);
        vinValidationEnable = findViewById(R.id.vin_validation);
        vinValidationSwitch = findViewById(R.id.vin_validation_switch);
        workHoursEnable = findViewById(R.id.work_hours_enable);
        workHoursSwitch = findViewById(R.id.work_hours_switch);
        mentorRewardEnable = findViewById(R.id.mentor_rewards_enable);
        mentorRewardSwitch = findViewById(R.id.mentor_rewards_switch);
        ignoreSnappingEnable = findViewById(R.id.ignore_snapping_enable);
        ignoreSnappingSwitch = findViewById(R.id.ignore_snapping_switch);
        isEcoDrivingSwitch = findViewById(R.id.eco_driving_switch);
        isEcoDrivingEnable = findViewById(R.id.eco_driving_enable);
        abcSwitch = findViewById(R.id.abc_mode_switch);
        abcEnable = findViewById(R.id.abc_mode_enable);
        isAutoSwitch = findViewById(R.id.is_auto_start_switch);
        isAutoEnable = findViewById(R.id.is_auto_start_enable);
        // Must run after every field above is bound, because it reads and attaches listeners to
        // all of them and would throw on a null field.
        userInteraction();
    }

    /**
     * Lets code outside this activity ask whether driving is being faked without holding an
     * instance; it simply returns the static flag.
     */
    public static boolean isInDebugModeUserDriving() {
        return isUserDriving;
    }

    /**
     * Wires every control: for each one the current value is read, the label painted and the
     * switch checked before the listener is set, so the initial setChecked calls never run the
     * listeners and never mark the update button as dirty.
     */
    private void userInteraction() {

        // Enable or disable dev mode
        devSwitch.setChecked(SessionManager.Companion.getInstance().isDev());
        // Switching dev mode off also clears the faked driving flag, the dev entitlement flag and
        // the debug location flag, so no debug override remains active once dev mode is gone.
        devSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SessionManager.Companion.getInstance().setDev(true);
            } else {
                SessionManager.Companion.getInstance().setDev(false);
                isUserDriving = false;
                SessionManager.Companion.getInstance().setDevEntitlement(false);
                SessionManager.Companion.getInstance().setDebugLocation(false);
                // Re-fetches entitlements through a network task on the thread pool executor so it
                // does not queue behind other tasks on the serial executor; the screen finishes
                // only when the task's callback runs, and the callback ignores its argument.
                new NetworkTask.UpdateEntitlement(DebugActivity.this, s -> {
                    finish();
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // The ABC label is derived from EntitlementManager's isJustAbc result, not from the stored
        // company code.
        if (EntitlementManager.getInstance().isJustAbc()) {
            abcSwitch.setChecked(true);
            abcEnable.setText(R.string.enable);
            abcEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            abcSwitch.setChecked(false);
            abcEnable.setText(R.string.disable);
            abcEnable.setTextColor(getResources().getColor(R.color.red));
        }
        // enable just abc debug mode
        abcSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Checking stores a fixed company code, then re-asks EntitlementManager; the label
                // turns green only if isJustAbc now reports true, otherwise it keeps whatever text
                // it had.
                SessionManager.Companion.getInstance().setCompanyCode("15130");
                if (EntitlementManager.getInstance().isJustAbc()) {
                    abcEnable.setText(R.string.enable);
                    abcEnable.setTextColor(getResources().getColor(R.color.green_bar));
                }
            } else {
                // Unchecking stores an empty company code and always paints the disabled label,
                // without re-checking isJustAbc.
                SessionManager.Companion.getInstance().setCompanyCode("");
                abcEnable.setText(R.string.disable);
                abcEnable.setTextColor(getResources().getColor(R.color.red));
            }
        });

        // Reads the static flag so the switch reflects a driving state set on an earlier visit to
        // this screen.
        if (isInDebugModeUserDriving()) {
            isDrivingSwitch.setChecked(true);
            isDrivingEnable.setText(R.string.enable);
            isDrivingEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            isDrivingSwitch.setChecked(false);
            isDrivingEnable.setText(R.string.disable);
            isDrivingEnable.setTextColor(getResources().getColor(R.color.red));
        }
        // enable user driving debug mode
        isDrivingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Only the static flag changes when driving is turned on; nothing is broadcast in
                // that direction.
                isUserDriving = true;
                isDrivingEnable.setText(R.string.enable);
                isDrivingEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                isUserDriving = false;
                isDrivingEnable.setText(R.string.disable);
                isDrivingEnable.setTextColor(getResources().getColor(R.color.red));
                // Turning faked driving off broadcasts a not-driving notice so the receiver can
                // close out the trip.
                notifyTripFinished();
            }
        });

        // The MIRIDEX props are shown in a dialog formatted as indented JSON.
        miridexData.setOnClickListener(v -> {
            // The stored props are parsed into a Gson tree and re-serialised with pretty printing,
            // so the dialog shows indented JSON whatever the stored spacing was; Gson's parse
            // throws on text that is not valid JSON.
            String miridexProps = SessionManager.Companion.getInstance().getMiridexPropsValue();

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(miridexProps);
            String json = gson.toJson(je);

            // Inflating with a null root is what the suppressed lint warning flags; the dialog
            // supplies the parent once the view is set on it.
            @SuppressLint("InflateParams")
            View dialogView = LayoutInflater.from(DebugActivity.this).inflate(R.layout.dev_debug_trip_detail, null);
            TextView textView = dialogView.findViewById(R.id.textMessage);
            textView.setText(json);
            // The OK button has a null listener, so it only closes the dialog.
            alertDialog = new AlertDialog.Builder(DebugActivity.this)
                    .setTitle("Name" + " " + " " + "," + " " + "Value")
                    .setView(dialogView)
                    .setPositiveButton(R.string.ok, null)
                    .create();

            alertDialog.show();
        });

        // set user last location
        userLocation.setOnClickListener(v -> {
            // The last stored location may be null; in that case the picker is started with only
            // the startFromDebug extra and no coordinates.
            UserLocation userLocation = SessionManager.Companion.getInstance().getUserLastLocation();
            Intent intent = new Intent(DebugActivity.this, UserLocationHereActivity.class);
            if (userLocation != null) {
                // Coordinates are passed as strings, built by concatenating the numbers with an
                // empty string.
                intent.putExtra("latitude", userLocation.getLatitude() + "");
                intent.putExtra("longitude", userLocation.getLongitude() + "");
            }
            intent.putExtra("startFromDebug", true);
            startActivity(intent);
        });

        // The label and the switch are both seeded from SessionManager's debug location flag
        // before the listener is set.
        if (SessionManager.Companion.getInstance().getDebugLocation()) {
            userLocationText.setText(R.string.enable);
            userLocationText.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            userLocationText.setText(R.string.disable);
            userLocationText.setTextColor(getResources().getColor(R.color.red));
        }
        userLocationSwitch.setChecked(SessionManager.Companion.getInstance().getDebugLocation());
        // enable user location
        userLocationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                userLocationText.setText(R.string.enable);
                userLocationText.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                userLocationText.setText(R.string.disable);
                userLocationText.setTextColor(getResources().getColor(R.color.red));
            }

            // Written to the session immediately on every toggle, unlike the entitlement switches,
            // which wait for the update button.
            SessionManager.Companion.getInstance().setDebugLocation(isChecked);
        });

        // miridex
        simulatePotentialCrash.setOnClickListener(v -> {
            // The delay text is read when the button is pressed, so editing the field while the
            // dialog is open does not change what gets scheduled.
            String delay = potentialCrashDelayEditText.getText().toString();
            String message = "Simulation is going to be trigger in " + delay + " seconds";
            try {
                // Not cancelable, so the positive button is the only way out of the dialog;
                // confirming schedules the simulation and then closes this screen.
                simulationCrashAlert = new AlertDialog.Builder(DebugActivity.this)
                        .setTitle("Schedule crash simulator!")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            // false asks MiridexManager for a potential-crash simulation; the
                            // other button passes true for a detected crash.
                            simulateCrashAfterDelay(delay, false);
                            finish();
                        }).show();
            } catch (Exception ignore) {
            }
        });
        // Same flow as the potential-crash button, but reads the second delay field and requests a
        // detected-crash simulation.
        simulateCrashDetected.setOnClickListener(v -> {
            String delay = crashDetectedDelayEditText.getText().toString();
            String message = "Simulation is going to be trigger in " + delay + " seconds";
            try {
                simulationCrashAlert = new AlertDialog.Builder(DebugActivity.this)
                        .setTitle("Schedule crash simulator!")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                            // true selects the detected-crash path in simulateCrashAfterDelay's
                            // call to MiridexManager.
                            simulateCrashAfterDelay(delay, true);
                            finish();
                        }).show();
            } catch (Exception ignore) {
            }
        });

        // User id and formatted token expiry are read once; neither label is refreshed by later
        // actions on this screen.
        userIdText.setText(SessionManager.Companion.getInstance().getUserId());
        tokenExpiryText.setText(DateUtil.INSTANCE.getTokenExpiryDate(SessionManager.Companion.getInstance().getGetTokenExpiry()));
        resetTokenExpiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the session's days-to-expiry count to 14; the expiry label above keeps its
                // old text until the screen is rebuilt.
                SessionManager.Companion.getInstance().setNumberOfDayToExpiry(14);
            }
        });

        // Shows the enum constant name of the region stored in the session.
        currentMapRegionText.setText(SessionManager.Companion.getInstance().getCurrentMapRegion().name());
        currentMapRegionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripMapRegion currentMapRegion = SessionManager.Companion.getInstance().getCurrentMapRegion();
                // Cycles GLOBAL to JAPAN to CHINA to SOUTH_KOREA and back to GLOBAL; any region
                // outside the first three also goes to GLOBAL. For example, a label showing CHINA
                // becomes SOUTH_KOREA after one tap and GLOBAL after the next.
                if (currentMapRegion == TripMapRegion.GLOBAL) {
                    SessionManager.Companion.getInstance().setCurrentMapRegion(TripMapRegion.JAPAN);
                } else if (currentMapRegion == TripMapRegion.JAPAN) {
                    SessionManager.Companion.getInstance().setCurrentMapRegion(TripMapRegion.CHINA);
                } else if (currentMapRegion == TripMapRegion.CHINA) {
                    SessionManager.Companion.getInstance().setCurrentMapRegion(TripMapRegion.SOUTH_KOREA);
                } else {
                    SessionManager.Companion.getInstance().setCurrentMapRegion(TripMapRegion.GLOBAL);
                }
                // Re-reads the region from the session instead of reusing the local value, so the
                // label shows what the session actually holds after the set.
                currentMapRegionText.setText(SessionManager.Companion.getInstance().getCurrentMapRegion().name());

            }
        });
        //enable dev entitlement
        entitlementSwitch.setChecked(SessionManager.Companion.getInstance().isDevEntitlementEnabled());
        // Opening the panel paints the update button dark grey, meaning no staged change is
        // pending yet.
        if (SessionManager.Companion.getInstance().isDevEntitlementEnabled()) {
            entitlementContainer.setVisibility(View.VISIBLE);
            updateEntitlement.setTextColor(getResources().getColor(R.color.dark_grey));
        } else {
            entitlementContainer.setVisibility(View.GONE);
        }
        entitlementSwitch.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (isChecked) {
                entitlementContainer.setVisibility(View.VISIBLE);
                updateEntitlement.setTextColor(getResources().getColor(R.color.dark_grey));
            } else {
                entitlementContainer.setVisibility(View.GONE);
            }
            // The dev entitlement flag is persisted at once; the individual entitlement values
            // inside the panel are not.
            SessionManager.Companion.getInstance().setDevEntitlement(isChecked);
        }));

        // set Vin validation enable or disable
        if (EntitlementManager.getInstance().shouldVinValidated()) {
            vinValidationEnable.setText(R.string.enable);
            vinValidationEnable.setTextColor(getResources().getColor(R.color.green_bar));
            // Seeded state matters because the commit sends every field, so a field left at its
            // default would overwrite the live value.
            vinValidationState = true;
        } else {
            vinValidationEnable.setText(R.string.disable);
            vinValidationEnable.setTextColor(getResources().getColor(R.color.red));
            vinValidationState = false;
        }
        vinValidationSwitch.setChecked(vinValidationState);
        vinValidationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                vinValidationEnable.setText(R.string.enable);
                vinValidationEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                vinValidationEnable.setText(R.string.disable);
                vinValidationEnable.setTextColor(getResources().getColor(R.color.red));
            }
            vinValidationState = isChecked;
            // White text on the update button marks that at least one staged value differs from
            // what was last committed.
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });


        // set alert enable or disable
        if (EntitlementManager.getInstance().isAudioAlerts()) {
            alertEnable.setText(R.string.enable);
            alertEnable.setTextColor(getResources().getColor(R.color.green_bar));
            alertState = true;
        } else {
            alertEnable.setText(R.string.disable);
            alertEnable.setTextColor(getResources().getColor(R.color.red));
            alertState = false;
        }
        alertSwitch.setChecked(alertState);
        alertSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                alertEnable.setText(R.string.enable);
                alertEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                alertEnable.setText(R.string.disable);
                alertEnable.setTextColor(getResources().getColor(R.color.red));
            }
            alertState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // set circles enable or disable
        if (EntitlementManager.getInstance().isCircleEnable()) {
            circlesState = true;
            circlesEnable.setText(R.string.enable);
            circlesEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            circlesState = false;
            circlesEnable.setText(R.string.disable);
            circlesEnable.setTextColor(getResources().getColor(R.color.red));
        }
        circlesSwitch.setChecked(circlesState);
        circlesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                circlesEnable.setText(R.string.enable);
                circlesEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                circlesEnable.setText(R.string.disable);
                circlesEnable.setTextColor(getResources().getColor(R.color.red));
            }
            circlesState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // set dvir enable or disable
        if (EntitlementManager.getInstance().isDvcrEnabled()) {
            dvirState = true;
            dvirEnable.setText(R.string.enable);
            dvirEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            dvirState = false;
            dvirEnable.setText(R.string.disable);
            dvirEnable.setTextColor(getResources().getColor(R.color.red));
        }
        dvirSwitch.setChecked(dvirState);
        dvirSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                dvirEnable.setText(R.string.enable);
                dvirEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                dvirEnable.setText(R.string.disable);
                dvirEnable.setTextColor(getResources().getColor(R.color.red));
            }
            dvirState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // set fnol enable or disable
        if (EntitlementManager.getInstance().isFnolEnabled()) {
            fnolState = true;
            fnolEnable.setText(R.string.enable);
            fnolEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            fnolState = false;
            fnolEnable.setText(R.string.disable);
            fnolEnable.setTextColor(getResources().getColor(R.color.red));
        }

        fnolSwitch.setChecked(fnolState);
        fnolSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                fnolEnable.setText(R.string.enable);
                fnolEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                fnolEnable.setText(R.string.disable);
                fnolEnable.setTextColor(getResources().getColor(R.color.red));
            }
            fnolState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // set logout at midnight enable or disable
        if (EntitlementManager.getInstance().shouldLogoutInMidnight()) {
            midnightLogoutState = true;
            midnightLogoutEnable.setText(R.string.enable);
            midnightLogoutEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            midnightLogoutState = false;
            midnightLogoutEnable.setText(R.string.disable);
            midnightLogoutEnable.setTextColor(getResources().getColor(R.color.red));
        }

        midnightLogoutSwitch.setChecked(midnightLogoutState);
        midnightLogoutSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                midnightLogoutEnable.setText(R.string.enable);
                midnightLogoutEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                midnightLogoutEnable.setText(R.string.disable);
                midnightLogoutEnable.setTextColor(getResources().getColor(R.color.red));
            }
            midnightLogoutState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // interaction with scoring
        if (EntitlementManager.getInstance().isTripBase()) {
            scoringSwitch.setChecked(true);
            scoringState = "Trip";
        } else {
            scoringSwitch.setChecked(false);
            scoringState = "Shift";
        }
        scoringEnable.setText(scoringState + ":");
        scoringSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                scoringState = "Trip";
            } else {
                scoringState = "Shift";
            }
            scoringEnable.setText(scoringState + ":");
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // interaction with unit
        if (EntitlementManager.getInstance().isUnitMiles()) {
            unitsSwitch.setChecked(true);
            unitsState = "MILES";
        } else {
            unitsSwitch.setChecked(false);
            unitsState = "Km";
        }

        unitsEnable.setText(unitsState + ":");

        unitsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                unitsState = "MILES";
            } else {
                unitsState = "Km";
            }
            unitsEnable.setText(unitsState + ":");
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable vrm coaching
        if (EntitlementManager.getInstance().isVrmCoachManagerEnabled()) {
            vrmCoachingState = true;
            vrmCoachingEnable.setText(R.string.enable);
            vrmCoachingEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            vrmCoachingState = false;
            vrmCoachingEnable.setText(R.string.disable);
            vrmCoachingEnable.setTextColor(getResources().getColor(R.color.red));
        }
        vrmCoachingSwitch.setChecked(vrmCoachingState);
        vrmCoachingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                vrmCoachingEnable.setText(R.string.enable);
                vrmCoachingEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                vrmCoachingEnable.setText(R.string.disable);
                vrmCoachingEnable.setTextColor(getResources().getColor(R.color.red));
            }
            vrmCoachingState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // set login reminder enable or disable
        if (EntitlementManager.getInstance().shouldRemindLogin()) {

            loginReminderState = true;
            loginReminderEnable.setText(R.string.enable);
            loginReminderEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            loginReminderState = false;
            loginReminderEnable.setText(R.string.disable);
            loginReminderEnable.setTextColor(getResources().getColor(R.color.red));
        }
        loginReminderSwitch.setChecked(loginReminderState);
        loginReminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                loginReminderEnable.setText(R.string.enable);
                loginReminderEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                loginReminderEnable.setText(R.string.disable);
                loginReminderEnable.setTextColor(getResources().getColor(R.color.red));
            }
            loginReminderState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        //enable or disable auto shift start stop
        if (EntitlementManager.getInstance().isAutoShiftStartStop()) {
            autoStartStopState = true;
            autoStartStopEnable.setText(R.string.enable);
            autoStartStopEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            autoStartStopState = false;
            autoStartStopEnable.setText(R.string.disable);
            autoStartStopEnable.setTextColor(getResources().getColor(R.color.red));
        }
        autoStartStopSwitch.setChecked(autoStartStopState);
        autoStartStopSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                autoStartStopEnable.setText(R.string.enable);
                autoStartStopEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                autoStartStopEnable.setText(R.string.disable);
                autoStartStopEnable.setTextColor(getResources().getColor(R.color.red));
            }
            autoStartStopState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable work circle
        if (EntitlementManager.getInstance().isWorkCircleEnable()) {

            workCircleState = true;
            workCircleEnable.setText(R.string.enable);
            workCircleEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            workCircleState = false;
            workCircleEnable.setText(R.string.disable);
            workCircleEnable.setTextColor(getResources().getColor(R.color.red));
        }
        workCircleSwitch.setChecked(workCircleState);
        workCircleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                workCircleEnable.setText(R.string.enable);
                workCircleEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                workCircleEnable.setText(R.string.disable);
                workCircleEnable.setTextColor(getResources().getColor(R.color.red));
            }
            workCircleState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable mileage report
        if (EntitlementManager.getInstance().isMileageReportEnable()) {

            mileageReportState = true;
            mileageReportEnable.setText(R.string.enable);
            mileageReportEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            mileageReportState = false;
            mileageReportEnable.setText(R.string.disable);
            mileageReportEnable.setTextColor(getResources().getColor(R.color.red));
        }
        mileageReportSwitch.setChecked(mileageReportState);
        mileageReportSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mileageReportEnable.setText(R.string.enable);
                mileageReportEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                mileageReportEnable.setText(R.string.disable);
                mileageReportEnable.setTextColor(getResources().getColor(R.color.red));
            }
            mileageReportState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable geotab
        if (EntitlementManager.getInstance().isGeotabEnabled()) {

            mentorGeotabState = true;
            mentorGeotabEnable.setText(R.string.enable);
            mentorGeotabEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            mentorGeotabState = false;
            mentorGeotabEnable.setText(R.string.disable);
            mentorGeotabEnable.setTextColor(getResources().getColor(R.color.red));

        }
        mentorGeotabSwitch.setChecked(mentorGeotabState);
        mentorGeotabSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mentorGeotabEnable.setText(R.string.enable);
                mentorGeotabEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                mentorGeotabEnable.setText(R.string.disable);
                mentorGeotabEnable.setTextColor(getResources().getColor(R.color.red));
            }
            mentorGeotabState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable floating dvcr
        if (EntitlementManager.getInstance().isFloatingDvirEnabled()) {
            mentorFloatingDvcrState = true;
            floatingDvirEnable.setText(R.string.enable);
            floatingDvirEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            mentorFloatingDvcrState = false;
            floatingDvirEnable.setText(R.string.disable);
            floatingDvirEnable.setTextColor(getResources().getColor(R.color.red));
        }
        floatingDvirSwitch.setChecked(mentorFloatingDvcrState);
        floatingDvirSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                floatingDvirEnable.setText(R.string.enable);
                floatingDvirEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                floatingDvirEnable.setText(R.string.disable);
                floatingDvirEnable.setTextColor(getResources().getColor(R.color.red));
            }
            mentorFloatingDvcrState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable sos
        if (EntitlementManager.getInstance().isSosEnabled()) {
            sosState = true;
            sosEnable.setText(R.string.enable);
            sosEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            sosState = false;
            sosEnable.setText(R.string.disable);
            sosEnable.setTextColor(getResources().getColor(R.color.red));
        }
        sosSwitch.setChecked(sosState);
        sosSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sosEnable.setText(R.string.enable);
                sosEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                sosEnable.setText(R.string.disable);
                sosEnable.setTextColor(getResources().getColor(R.color.red));
            }
            sosState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable insurance
        if (EntitlementManager.getInstance().isInsuranceEnabled()) {
            insuranceState = true;
            insuranceEnable.setText(R.string.enable);
            insuranceEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            insuranceState = false;
            insuranceEnable.setText(R.string.disable);
            insuranceEnable.setTextColor(getResources().getColor(R.color.red));
        }
        insuranceSwitch.setChecked(insuranceState);
        insuranceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                insuranceEnable.setText(R.string.enable);
                insuranceEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                insuranceEnable.setText(R.string.disable);
                insuranceEnable.setTextColor(getResources().getColor(R.color.red));
            }
            insuranceState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable work hours
        if (EntitlementManager.getInstance().isWorkHoursEnabled()) {
            workHoursState = true;
            workHoursEnable.setText(R.string.enable);
            workHoursEnable.setTextColor(getResources().getColor(R.color.green_bar));

        } else {
            workHoursState = false;
            workHoursEnable.setText(R.string.disable);
            workHoursEnable.setTextColor(getResources().getColor(R.color.red));
        }
        workHoursSwitch.setChecked(workHoursState);
        workHoursSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                workHoursEnable.setText(R.string.enable);
                workHoursEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                workHoursEnable.setText(R.string.disable);
                workHoursEnable.setTextColor(getResources().getColor(R.color.red));
            }
            workHoursState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable mentor reward points
        if (EntitlementManager.getInstance().isMentorRewardsEnabled()) {
            mentorRewardState = true;
            mentorRewardEnable.setText(R.string.enable);
            mentorRewardEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            mentorRewardState = false;
            mentorRewardEnable.setText(R.string.disable);
            mentorRewardEnable.setTextColor(getResources().getColor(R.color.red));
        }
        mentorRewardSwitch.setChecked(mentorRewardState);
        mentorRewardSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mentorRewardEnable.setText(R.string.enable);
                mentorRewardEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                mentorRewardEnable.setText(R.string.disable);
                mentorRewardEnable.setTextColor(getResources().getColor(R.color.red));
            }
            mentorRewardState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable ignore snapping
        if (EntitlementManager.getInstance().shouldIgnoreSnapping()) {
            ignoreSnappingState = true;
            ignoreSnappingEnable.setText(R.string.enable);
            ignoreSnappingEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            ignoreSnappingState = false;
            ignoreSnappingEnable.setText(R.string.disable);
            ignoreSnappingEnable.setTextColor(getResources().getColor(R.color.red));
        }
        ignoreSnappingSwitch.setChecked(ignoreSnappingState);
        ignoreSnappingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ignoreSnappingEnable.setText(R.string.enable);
                ignoreSnappingEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                ignoreSnappingEnable.setText(R.string.disable);
                ignoreSnappingEnable.setTextColor(getResources().getColor(R.color.red));
            }
            ignoreSnappingState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable eco driving
        if (EntitlementManager.getInstance().isEcoDrivingEnable()) {
            isEcoDrivingState = true;
            isEcoDrivingEnable.setText(R.string.enable);
            isEcoDrivingEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            isEcoDrivingState = false;
            isEcoDrivingEnable.setText(R.string.disable);
            isEcoDrivingEnable.setTextColor(getResources().getColor(R.color.red));
        }
        isEcoDrivingSwitch.setChecked(isEcoDrivingState);
        isEcoDrivingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isEcoDrivingEnable.setText(R.string.enable);
                isEcoDrivingEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                isEcoDrivingEnable.setText(R.string.disable);
                isEcoDrivingEnable.setTextColor(getResources().getColor(R.color.red));
            }
            isEcoDrivingState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // enable or disable auto start
        if (EntitlementManager.getInstance().isAutoStart()) {
            isAutoState = true;
            isAutoEnable.setText(R.string.enable);
            isAutoEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            isAutoState = false;
            isAutoEnable.setText(R.string.disable);
            isAutoEnable.setTextColor(getResources().getColor(R.color.red));
        }
        isAutoSwitch.setChecked(isAutoState);
        isAutoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isAutoEnable.setText(R.string.enable);
                isAutoEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                isAutoEnable.setText(R.string.disable);
                isAutoEnable.setTextColor(getResources().getColor(R.color.red));
            }
            isAutoState = isChecked;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        updateEntitlement.setOnClickListener(v -> {
            // Each staged boolean becomes an upper-case string, so true turns into "true" and then
            // "TRUE". The constructor is positional: its order must match UserEntitlements'
            // parameter order, since swapping two string arguments would still compile. The
            // literal arguments are the same on every commit, whatever the switches show.
            UserEntitlements userEntitlements = new UserEntitlements(Boolean.toString(alertState).toUpperCase(),
                    "TRUE", Boolean.toString(circlesState).toUpperCase(),
                    "Demo Company Staging",
                    Boolean.toString(dvirState).toUpperCase(), "TRUE",
                    Boolean.toString(fnolState).toUpperCase(),
                    1234, "FALSE", "FALSE", "12.22",
                    Boolean.toString(midnightLogoutState).toUpperCase(),
                    scoringState, unitsState,
                    Boolean.toString(vinValidationState).toUpperCase(),
                    Boolean.toString(vrmCoachingState).toUpperCase(),
                    Boolean.toString(loginReminderState).toUpperCase(),
                    Boolean.toString(autoStartStopState).toUpperCase(),
                    Boolean.toString(workCircleState).toUpperCase(), Boolean.toString(mileageReportState).toUpperCase(),
                    "FALSE", Boolean.toString(sosState).toUpperCase(), Boolean.toString(insuranceState).toUpperCase(),
                    Boolean.toString(mentorFloatingDvcrState).toUpperCase(), Boolean.toString(mentorGeotabState).toUpperCase(),
                    Boolean.toString(workHoursState).toUpperCase(), Boolean.toString(mentorRewardState).toUpperCase(),
                    Boolean.toString(ignoreSnappingState).toUpperCase(),
                    Boolean.toString(isAutoState).toUpperCase(),
                    Boolean.toString(isEcoDrivingState).toUpperCase());
            // Hands the assembled object to EntitlementManager, then greys the button to show the
            // staged values have been applied.
            EntitlementManager.getInstance().updateUserEntitlementManager(userEntitlements);
            updateEntitlement.setTextColor(getResources().getColor(R.color.dark_grey));
        });
    }

    /**
     * Tells the app's queue manager that driving stopped by broadcasting is_driving set to false.
     */
    private void notifyTripFinished() {
        Intent intent = new Intent("com.zenlara.mentor.driving_stats");
        // Restricting the intent to this app's own package keeps the broadcast inside the app.
        intent.setPackage(this.getApplicationInfo().packageName);
        intent.putExtra("is_driving", false);
        // Naming the receiver class makes the broadcast explicit, so it reaches only that
        // component in this package.
        intent.setComponent(new ComponentName(this.getApplicationInfo().packageName,
                "com.zenlara.mentor.firebaseMessage.MentorFirebaseQueueManager"));
        sendBroadcast(intent);
    }

    /**
     * Turns a typed delay in seconds into milliseconds and asks MIRIDEX to simulate a crash after
     * that delay; isCrash picks detected crash over potential crash.
     */
    private void simulateCrashAfterDelay(String crashDetectionDelay, boolean isCrash) {

        // Default used when the field was left empty: one second.
        long crashDetectionDelayInLong = 1000;

        // An empty field falls back to the 1000 ms default. Non-empty text that does not parse as
        // a whole number of seconds schedules nothing.
        if (!crashDetectionDelay.isEmpty()) {
            int convertedDelay;
            try {
                // Accepts only a whole number in int range; "2.5" or "5s" throws and leads to the
                // early return.
                convertedDelay = Integer.parseInt(crashDetectionDelay);
            } catch (NumberFormatException e) {
                return;
            }
            // The long literal makes the multiply run in long arithmetic, so a large value such as
            // 3000000 seconds gives 3000000000 ms without int overflow. Worked example: "5" gives
            // 5000 ms.
            crashDetectionDelayInLong = 1000L * convertedDelay;
        }
        MiridexManager manager = new MiridexManager();
        // A new MiridexManager is created for each simulation request.
        manager.simulateCrash(isCrash, crashDetectionDelayInLong);

    }

    /**
     * Sets the geotab state field and label from isChecked, syncs the switch and re-attaches the
     * same listener that userInteraction installs. If userInteraction has already run, the
     * setChecked call fires the old listener first when the state changes, which also turns the
     * update button white.
     */
    private void handleEntitlementItemStateChange(boolean isChecked, boolean isFlyTextVisible) {
        if (isChecked) {
            mentorGeotabState = true;
            mentorGeotabEnable.setText(R.string.enable);
            mentorGeotabEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            mentorGeotabState = false;
            mentorGeotabEnable.setText(R.string.disable);
            mentorGeotabEnable.setTextColor(getResources().getColor(R.color.red));

        }
        mentorGeotabSwitch.setChecked(mentorGeotabState);
        mentorGeotabSwitch.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            if (isChecked1) {
                mentorGeotabEnable.setText(R.string.enable);
                mentorGeotabEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                mentorGeotabEnable.setText(R.string.disable);
                mentorGeotabEnable.setTextColor(getResources().getColor(R.color.red));
            }
            mentorGeotabState = isChecked1;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });
    }

    /**
     * Staged entitlement values read by the update button; each starts false but is overwritten
     * during setup from EntitlementManager before any click can reach the commit.
     */
    private boolean isAutoState = false, isEcoDrivingState = false;
    private boolean mentorFloatingDvcrState = false, insuranceState = false;
    private boolean sosState = false, mentorGeotabState = false;
    private boolean workHoursState = false, ignoreSnappingState = false;
    private boolean mentorRewardState = false;
    private boolean midnightLogoutState = false;
    private boolean vinValidationState = false;
    private boolean alertState = false, circlesState = false;
    private boolean dvirState = false, fnolState = false;
    private boolean autoStartStopState = false;
    private boolean workCircleState = false, mileageReportState = false;
    private boolean loginReminderState = false, vrmCoachingState = false;
    /**
     * Defaults are replaced during setup by the scoring and units choices read from
     * EntitlementManager.
     */
    private String scoringState = "Trip", unitsState = "MILES";

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed here so no window stays attached to a destroyed activity; any
        // exception from dismissing is ignored, and the finally blocks drop both references
        // whatever happens.
        super.onDestroy();
        try {
            // Dismissing only while showing avoids calling dismiss on a dialog that has already
            // closed.
            if (simulationCrashAlert != null && simulationCrashAlert.isShowing()) {
                simulationCrashAlert.dismiss();
            }
        } catch (Exception ignore) {
        } finally {
            simulationCrashAlert = null;
        }
        try {
            // Same clean-up for the MIRIDEX props dialog, which may be null if it was never
            // opened.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception ignore) {
        } finally {
            alertDialog = null;
        }
    }
}
