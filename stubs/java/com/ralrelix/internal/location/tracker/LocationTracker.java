/* Stand-in for the SDK's location job: there is no location service here, so a run does nothing. */
package com.ralrelix.internal.location.tracker;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.bundled.library.jobs.JobManager;
import com.ralrelix.android.jobs.Job;
import com.ralrelix.android.util.AndroidUtil;
import com.ralrelix.settings.SettingsManager;

public class LocationTracker extends Job {

    public LocationTracker(JobManager jobManager, AndroidUtil androidUtil, SharedPreferences appSettings, ConnectivityManager connectivity, SettingsManager settingsManager) {
        super(jobManager, androidUtil, "LocationTracker");
    }

    @Override
    public void execute() {
    }
}
