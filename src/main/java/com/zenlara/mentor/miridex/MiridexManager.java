/*
 * Wraps the SOS and crash-detection SDK singleton. initializeMiridex builds the SDK config from
 * the stored settings and the session, registers one delegate, and records whether the SDK reports
 * itself configured. Most other calls check the static isMiridexInitialized flag first and return
 * false or do nothing while it is unset. The delegate turns SDK events into static flags and push
 * notifications, and it keeps the uuid of the last crash event so acknowledge can answer it.
 */
package com.zenlara.mentor.miridex;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.MiridexSDK;
import com.miridex.sfarasdk.MiridexSDKConfig;
import com.miridex.sfarasdk.MiridexSDKConfigBuilder;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegateAdapter;
import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.MentorNotification;
import com.zenlara.mentor.miridex.storage.MiridexStorage;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;

import java.util.HashMap;
import java.util.List;

import permissions.PermissionConstants;

/**
 * The app's facade over MiridexSDK.shared (SOS and crash detection). Callers make a new instance at every
 * call, so all state is static. The SDK's key, secret and endpoints are not in the app: they are read from
 * the "miridex_sdk" settings; without them the SDK's own checks refuse it.
 */
public class MiridexManager {

    /**
     * Read with MODE_PRIVATE in initializeMiridex. A key missing from this file reaches the config
     * builder as null.
     */
    static final String PREFS = "miridex_sdk";

    /**
     * Set from isConfigured after init, and cleared by shutdownMiridex or by any throw during
     * init.
     */
    public static boolean isMiridexInitialized = false;
    /**
     * The delegate sets this flag and the next one together on an SOS event; nothing in this class
     * clears them.
     */
    public static boolean sosInitialized = false;
    public static boolean isSosInitialized = false;
    public static boolean crashDetectedInitialized = false;
    public static boolean potentialCrashInitialized = false;
    /**
     * The delegate raises these with the crash flags. Nothing here clears them, so they stay true
     * until outside code resets them.
     */
    public static boolean shouldHandleTimerForCrashFromPushNotification = false;
    public static boolean shouldHandleTimerForPotentialCrashFromPushNotification = false;
    public static boolean showBoshSmallCard = false;

    /**
     * The uuid of the newest CRASH_DECISION or POTENTIAL_CRASH event. Each new event overwrites
     * it, so acknowledge answers the latest one.
     */
    private static String lastCrashEventUuid;
    /**
     * Once this is set, a later initializeMiridex, including one after shutdownMiridex, does not
     * add the delegate again.
     */
    private static MiridexSDKDelegateAdapter sdkDelegate;

    public static boolean isMiridexInitialized() {
        return isMiridexInitialized;
    }

    public static boolean isCrashDetectedInitialized() {
        return crashDetectedInitialized;
    }

    public static boolean isPotentialCrashInitialized() {
        return potentialCrashInitialized;
    }

    private static boolean isSosEnabled() {
        return EntitlementManager.getInstance().isSosEnabled();
    }

    public void initializeMiridex(Context context) {
        // Returns early on a null context, on an SDK already initialized, or when SOS is not
        // enabled, so repeated calls do not initialize the SDK twice.
        if (context == null || isMiridexInitialized || !isSosEnabled()) return;
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // The user id and the emergency info are read only at this point. Later changes to the
            // emergency info reach the SDK only through updateUserEmergencyInfo.
            MiridexSDKConfig cfg = new MiridexSDKConfigBuilder()
                    .setApiKey(prefs.getString("api_key", null))
                    .setApiSecret(prefs.getString("api_secret", null))
                    .setApiEndpoint(prefs.getString("api_endpoint", null))
                    .setEmergencyEventApiEndpoint(prefs.getString("emergency_event_api_endpoint", null))
                    .setUserId(SessionManager.Companion.getInstance().getUserId())
                    .setEmergencyEventProps(new MiridexStorage().getUserEmergencyInfoForBoschBackend())
                    .setNotificationId(MentorNotification.MIRIDEX_NOTIFICATION_ID)
                    .setNotificationChannelName(MentorNotification.MIRIDEX_CHANNEL_ID)
                    .setNotificationChannelDescription(MentorNotification.MIRIDEX_CHANNEL_ID)
                    .setApplicationId(context.getPackageName())
                    .setApplicationVersion(EdMentorApp.Companion.getInstance().getVersionName())
                    .build();
            MiridexSDK.shared.initWithConfig(cfg);
            // The assignment inside the call stores the adapter in sdkDelegate as it is
            // registered, which makes the null check above block a second registration.
            if (sdkDelegate == null) MiridexSDK.shared.addMiridexSDKDelegate(sdkDelegate = new MiridexSDKDelegateAdapter() {
                @Override
                public void onSDKEvent(SDKEvent event) {
                    SDKEvent.EventTypes type = event.getType();
                    if (type == SDKEvent.EventTypes.SOS) {
                        sosInitialized = true;
                        isSosInitialized = true;
                    } else if (type == SDKEvent.EventTypes.CRASH_DECISION) {
                        lastCrashEventUuid = event.getUuid();
                        crashDetectedInitialized = true;
                        shouldHandleTimerForCrashFromPushNotification = true;
                        showBoshSmallCard = true;
                        MentorNotification.INSTANCE.showPushNotificationForCrashDetected();
                    } else if (type == SDKEvent.EventTypes.POTENTIAL_CRASH) {
                        lastCrashEventUuid = event.getUuid();
                        potentialCrashInitialized = true;
                        shouldHandleTimerForPotentialCrashFromPushNotification = true;
                        MentorNotification.INSTANCE.showPushNotificationForPotentialCrash();
                    }
                }
            });
            // The flag follows the SDK's own answer, so an init that throws nothing but leaves the
            // SDK unconfigured still counts as not initialized.
            isMiridexInitialized = MiridexSDK.shared.isConfigured();
        } catch (Throwable e) {
            // Catches every Throwable, errors included, so a failing SDK leaves the flag false and
            // the exception does not propagate.
            isMiridexInitialized = false;
        }
    }

    public boolean isMiridexMangerReady() {
        // Requires the initialized flag and stored emergency info. Permissions are checked only in
        // isMiridexManagerEnabledAndReady.
        return isMiridexInitialized && new MiridexStorage().isUserEmergencyInfoExist();
    }

    public boolean isMiridexManagerEnabledAndReady() {
        // Checks the entitlement again at call time. Because of the && order, the permission scan
        // is skipped when either earlier test fails.
        return isSosEnabled() && isMiridexMangerReady() && isMiridexHasAllThePermissions();
    }

    public boolean isStarted() {
        // The flag is checked first, so the SDK is not queried before init.
        return isMiridexInitialized && MiridexSDK.shared.isStarted();
    }

    public void updateUserEmergencyInfo() {
        if (!isMiridexInitialized) return;
        MiridexSDK.shared.setEmergencyEventProps(new MiridexStorage().getUserEmergencyInfoForBoschBackend());
    }

    public boolean startManualCarMode() {
        return isMiridexInitialized && MiridexSDK.shared.startManualCarMode();
    }

    public boolean stopManualCarMode() {
        return isMiridexInitialized && MiridexSDK.shared.stopManualCarMode();
    }

    public void shutdownMiridex() {
        if (!isMiridexInitialized) return;
        // Passes true for both options and ignores the error callback. The local flag is cleared
        // at once, without waiting for that callback.
        MiridexSDK.shared.shutdownSDK(true, true, error -> { });
        isMiridexInitialized = false;
    }

    public boolean triggerSOS() {
        return isMiridexInitialized && MiridexSDK.shared.triggerSOSEvent();
    }

    public void callForCancelHelp() {
        acknowledge(SDKEvent.AcknowledgementType.CancelledByUser);
    }

    public void confirmingUserNeedHelp() {
        acknowledge(SDKEvent.AcknowledgementType.ConfirmUserNeedsHelp);
    }

    private void acknowledge(SDKEvent.AcknowledgementType type) {
        // Does nothing until a crash event has stored a uuid. The extra properties are sent as an
        // empty map.
        if (!isMiridexInitialized || lastCrashEventUuid == null) return;
        MiridexSDK.shared.acknowledge(lastCrashEventUuid, type, new HashMap<String, String>());
    }

    public boolean isCountrySupported(String iso2) {
        if (!isMiridexInitialized) return false;
        // A null country list counts as unsupported. The match uses String equality, so "de" would
        // not match "DE".
        List<String> countries = MiridexSDK.shared.getLicense().getAvailableCallCenterCountries();
        return countries != null && countries.contains(iso2);
    }

    public boolean isMiridexHasAllThePermissions() {
        Context context = EdMentorApp.Companion.getContext();
        if (context == null) return false;
        // Returns false at the first permission in activityPermissions that is not granted.
        for (String p : PermissionConstants.activityPermissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that level it
        // counts as granted.
        return Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void simulateCrash(boolean isCrash, long delayMs) {
        if (!isMiridexInitialized) return;
        // Runs on the main looper after delayMs, with HIGH confidence when isCrash is true and LOW
        // when it is false. The flag is checked only when the call is posted, so a shutdown during
        // the delay does not cancel it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> MiridexSDK.shared.simulateCrashEvent(
                isCrash ? SDKEvent.CrashConfidenceLevel.HIGH : SDKEvent.CrashConfidenceLevel.LOW), delayMs);
    }
}
