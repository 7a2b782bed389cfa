/*
 * Stand-in for the SDK's core: holds the SDK's services for the application. Its REST client goes to the server
 * set as "api_url" in the SDK's settings; monitoring is allowed, the feature gate is off.
 */
package com.ralrelix.internal;

import android.app.Application;
import android.provider.Settings;

import com.bundled.library.jobs.JobManager;
import com.ralrelix.android.jobs.JobScheduler;
import com.ralrelix.android.util.AndroidUtil;
import com.ralrelix.internal.common.DeviceInfo;
import com.ralrelix.internal.events.sender.EventSender;
import com.ralrelix.internal.places.InternalPlace;
import com.ralrelix.internal.rest.context.RestClient;
import com.ralrelix.internal.util.FeatureGate;
import com.ralrelix.settings.SettingsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreManager {
    private static CoreManager instance;
    private final Config config = new Config();
    private final FeatureGate featureGate = new FeatureGate();
    private final EventSender eventSender = new EventSender();
    private final JobScheduler jobScheduler = new JobScheduler();
    private final JobManager requestClient = new JobManager();
    private final AndroidUtil utilities = new InternalUtils();
    private final List<InternalPlace> placeStore = new CopyOnWriteArrayList<>();
    private final DeviceInfo deviceInfo;
    private final RestClient restClient;

    private CoreManager(Application application) {
        AndroidContextHolder.setApplication(application);
        deviceInfo = new DeviceInfo(Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID));
        restClient = new RestClient(AndroidContextHolder.getInstance().getAppSettings().getString("api_url", null));
    }

    public static synchronized void initialize(Application application) {
        if (instance == null) {
            instance = new CoreManager(application);
        }
    }

    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CoreManager.initialize not called");
        }
        return instance;
    }

    /** Nothing to start: the stand-in runs no services of its own. */
    public void start() {
    }

    public Config getConfig() {
        return config;
    }

    public Config getSyncConfig() {
        return config;
    }

    public Config getLocationConfig() {
        return config;
    }

    public Config getEstablishedConfig() {
        return config;
    }

    public FeatureGate getFeatureGate() {
        return featureGate;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public EventSender getEventSender() {
        return eventSender;
    }

    public RestClient getRestClient() {
        return restClient;
    }

    public JobScheduler getJobScheduler() {
        return jobScheduler;
    }

    public JobManager getRequestClient() {
        return requestClient;
    }

    public AndroidUtil getUtilities() {
        return utilities;
    }

    public SettingsManager getSettingsManager() {
        return SettingsManager.getInstance();
    }

    public List<InternalPlace> getPlaceStore() {
        return placeStore;
    }

    public static final class Config {
        public boolean isMonitoringEnabled() {
            return true;
        }

        /** How long a place must hold to count as established: 30 minutes. */
        public long getWindowMillis() {
            return 30 * 60 * 1000L;
        }
    }
}
