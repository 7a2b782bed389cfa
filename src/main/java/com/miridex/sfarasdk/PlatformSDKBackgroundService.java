/*
 * Android Service that keeps SDK work in the foreground with an ongoing low-priority notification
 * and reacts to action intents. onCreate, a system restart, and the geofence, INIT and
 * UPDATE_NOTIFICATION actions all call startForegroundNotification, which builds the channel and
 * the notification from MiridexSDKConfig. The STOP_FOREGROUND_SERVICE action, sent by
 * stopForegroundService, drops the foreground state. A failed MiridexSDK compatibility check
 * schedules a delayed stopForeground and returns START_NOT_STICKY. The static instance and
 * foregroundRunning are written under stateLock and reset in onDestroy.
 */
package com.miridex.sfarasdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import appcontext.SdkManager;
import logging.MiridexLogger;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlatformSDKBackgroundService extends Service {
    /**
     * Set in onCreate only when empty and cleared in onDestroy; startForegroundNotification reads
     * the config through it.
     */
    public static PlatformSDKBackgroundService instance;

    public static final Object stateLock = new Object();

    /**
     * stopForegroundService does nothing while this is false; onDestroy and the stop action set it
     * to false.
     */
    public static boolean foregroundRunning;

    // Static method to stop the PlatformSDKBackgroundService foreground-state.

    public static void stopForegroundService() {
        if (!foregroundRunning) {
            MiridexLogger.logVerbose("PlatformSDKBackgroundService", "Foreground service is not running, --> return");
            return;
        }
        Context context = SdkManager.getInstance().context;

        if (context == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return;
        }

        MiridexLogger.logVerbose("PlatformSDKBackgroundService", "Stop foreground service");

        // The stop request goes through startForegroundService. If the service is not yet created,
        // onCreate first runs startForegroundNotification, and then onStartCommand handles the
        // stop action.
        Intent stopForegroundService = new Intent(context, PlatformSDKBackgroundService.class);
        stopForegroundService.setAction("com.miridex.sfarasdk.action.STOP_FOREGROUND_SERVICE");
        ContextCompat.startForegroundService(context, stopForegroundService);
    }

    public final void startForegroundNotification() {
        // Below API 26 nothing happens, because notification channels and this call path exist
        // only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            MiridexLogger.logVerbose("PlatformSDKBackgroundService", "MiridexSDK startForeground.");
            // Channel text comes from config and notification content from localconfig; both go
            // through MiridexSDKConfig.get(Context), which returns the cached static config
            // whenever one exists.
            MiridexSDKConfig localconfig = MiridexSDKConfig.get(this);
            MiridexSDKConfig config = MiridexSDKConfig.get(instance);

            String name = config.getNotificationChannelName();
            String description = config.getNotificationChannelDescription();

            // Create notification channel
            NotificationChannel mChannel = new NotificationChannel(
                "MiridexSDK Channel", name, NotificationManager.IMPORTANCE_MIN);
            mChannel.setDescription(description);
            mChannel.enableVibration(false);
            mChannel.setLockscreenVisibility(config.getNotificationLockscreenVisibility());
            mChannel.setShowBadge(false);
            List<NotificationChannel> mChannels = new ArrayList<>();
            mChannels.add(mChannel);
            NotificationManager notificationManager = (NotificationManager)
                                                          getSystemService(Context.NOTIFICATION_SERVICE);
            // Calling this on every start is allowed; for a channel id that already exists,
            // Android keeps the existing settings apart from name and description.
            notificationManager.createNotificationChannels(mChannels);

            // Guarded because setInterruptionFilter throws SecurityException without notification
            // policy access; with access it sets the device filter to allow all interruptions.
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
            }

            PendingIntent pendingIntent = null;
            // A tap action is added only when the activity class resolved. CLEAR_TOP and
            // SINGLE_TOP bring an existing instance to the front instead of stacking a new one,
            // and FLAG_IMMUTABLE is required on recent Android versions.
            if (localconfig.getActivity() != null) {
                Intent notificationIntent = new Intent(this, localconfig.getActivity());

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                pendingIntent = PendingIntent.getActivity(this,
                    0,
                    notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            }

            // The channel id must match the one created above, or the notification is posted to a
            // channel that does not exist.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MiridexSDK Channel");

            builder.setOngoing(true);

            // -1 means no icon resource was configured, so setSmallIcon is skipped.
            if (localconfig.getNotificationResourceId() != -1) {
                builder.setSmallIcon(localconfig.getNotificationResourceId());
            }


            // Set low priority for running in background
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
            builder.setContentTitle(localconfig.getNotificationTitle());
            builder.setContentText(localconfig.getNotificationMessage());
            // We shall make sure that, the notification is visible in lock-screen.
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }

            Notification notification = builder.build();

            // Uses the configured id (1001 by default), so repeated calls replace the same
            // notification rather than adding another.
            startForeground(localconfig.getNotificationId(), notification);
        }
    }

    public final void scheduleStopSelf() {

        final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);


        MiridexLogger.logVerbose("PlatformSDKBackgroundService", "1. SD-4333 scheduling foreground service stop with 1 second delay.");

        // The first run comes after 1 second; that run shuts the executor down, which cancels the
        // periodic schedule, so it runs once.
        scheduledThreadPoolExecutor.scheduleAtFixedRate(() -> stopSelfNow(scheduledThreadPoolExecutor),
            1,
            1,
            TimeUnit.SECONDS);
    }

    private void stopSelfNow(ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        MiridexLogger.logVerbose("PlatformSDKBackgroundService", "2. SD-4333 Stopping self");
        // Removes the foreground state and its notification; the service object is not destroyed
        // by this call.
        stopForeground(true);

        scheduledThreadPoolExecutor.shutdown();
        MiridexLogger.logVerbose("PlatformSDKBackgroundService", "3. SD-4333 stopped self.");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        synchronized (stateLock) {
            // A second onCreate keeps the first stored instance.
            if (instance == null) {
                instance = this;
            }
        }
        MiridexLogger.logVerbose("PlatformSDKBackgroundService", "SD-4506 - Miridex SDK background service onCreate.");

        startForegroundNotification();
        MiridexLogger.logVerbose("PlatformSDKBackgroundService", "SD-4506 - Miridex SDK background service onCreate complete.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (stateLock) {
            // Both are reset together under the lock, so after destruction stopForegroundService
            // sees the service as not running.
            instance = null;
            foregroundRunning = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent means the system recreated the sticky service. The compatibility check
        // runs on every such restart, unlike INIT, which skips it once done.
        if (intent == null) {
            startForegroundNotification();
            MiridexLogger.logVerbose("PlatformSDKBackgroundService", "SD-4506 - MiridexSDK background service was restarted...");

            boolean checkPassed = MiridexSDK.shared.checkDeviceCompatibility();
            if (!checkPassed) {
                MiridexLogger.logError("PlatformSDKBackgroundService", "Device compatibility check failed, stopping self");
                scheduleStopSelf();
                // Should not be restarted.
                return START_NOT_STICKY;
            }

            // Return sticky as we are killed by the system. OS will create new instance of this
            // service when free memory is available again.
            return START_STICKY;
        }

        String action = intent.getAction();

        // Re-enters the foreground and stays sticky, so the system may recreate the service after
        // killing it.
        if ("com.miridex.sfarasdk.action.WAKE_FROM_GEOFENCE".equals(action)) {
            startForegroundNotification();
            MiridexLogger.logVerbose("PlatformSDKBackgroundService", "Miridex SDK wake from geofence.");
            return START_STICKY;
        } else if ("com.miridex.sfarasdk.action.STOP_FOREGROUND_SERVICE".equals(action)) {
            MiridexLogger.logVerbose("PlatformSDKBackgroundService", "Foreground service stopping...");

            // Drops the foreground notification; START_NOT_STICKY means this start does not ask
            // the system to recreate the service.
            stopForeground(true);

            synchronized (stateLock) {
                foregroundRunning = false;
            }

            MiridexLogger.logVerbose("PlatformSDKBackgroundService", "Foreground service stopped");
            return START_NOT_STICKY;
        } else if ("com.miridex.sfarasdk.action.INIT".equals(action)) {
            MiridexLogger.logVerbose("PlatformSDKBackgroundService", "MiridexSDK initialize service.");
            startForegroundNotification();
            MiridexLogger.logVerbose("PlatformSDKBackgroundService", "MiridexSDK background service was initialized.");

            MiridexSDK sdk = MiridexSDK.shared;

            // Skips the check when MiridexSDK reports it was already done, so repeated INIT
            // intents do not repeat it.
            if (!sdk.isDeviceCompatibilityCheckDone()) {


                boolean checkPassed = sdk.checkDeviceCompatibility();

                if (!checkPassed) {
                    MiridexLogger.logError("PlatformSDKBackgroundService", "Device compatibility check failed, stopping self");
                    scheduleStopSelf();
                    return START_NOT_STICKY;
                }
            }

            return START_STICKY;
        } else if ("com.miridex.sfarasdk.action.UPDATE_NOTIFICATION".equals(action)) {
            // Rebuilds the notification from the current config, so a changed title or message is
            // shown; any action not matched above goes straight to START_STICKY.
            startForegroundNotification();
        }

        // Return sticky as we are killed. OS will create new instance of this service when free
        // memory is available again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Return null as we use startService(intent) and not bindService()
        return null;
    }
}
