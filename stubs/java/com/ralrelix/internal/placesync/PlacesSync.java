/* Stand-in for the SDK's place-sync job: there is no place service here, so a run does nothing. */
package com.ralrelix.internal.placesync;

import com.bundled.library.jobs.JobManager;
import com.ralrelix.android.jobs.Job;
import com.ralrelix.android.util.AndroidUtil;
import com.ralrelix.internal.CoreManager;
import com.ralrelix.internal.places.InternalPlace;
import com.ralrelix.settings.SettingsManager;

import java.util.List;

public class PlacesSync extends Job {

    public PlacesSync(JobManager jobManager, AndroidUtil androidUtil, SettingsManager settingsManager, List<InternalPlace> placeStore, CoreManager.Config syncConfig) {
        super(jobManager, androidUtil, "PlacesSync");
    }

    @Override
    public void execute() {
    }
}
