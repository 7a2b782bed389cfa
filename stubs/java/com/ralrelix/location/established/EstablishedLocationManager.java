/* Stand-in for the SDK's established-location job: there is no location service here, so a run does nothing. */
package com.ralrelix.location.established;

import com.bundled.library.jobs.JobManager;
import com.ralrelix.android.jobs.Job;
import com.ralrelix.android.util.AndroidUtil;
import com.ralrelix.internal.CoreManager;
import com.ralrelix.internal.events.sender.EventSender;
import com.ralrelix.internal.places.InternalPlace;
import com.ralrelix.settings.SettingsManager;

import java.util.List;

public class EstablishedLocationManager extends Job {

    public EstablishedLocationManager(JobManager jobManager, AndroidUtil androidUtil, CoreManager.Config locationConfig, EventSender eventBus,
                                      SettingsManager settingsManager, List<InternalPlace> placeStore, long windowMillis) {
        super(jobManager, androidUtil, "EstablishedLocationManager");
    }

    @Override
    public void execute() {
    }
}
