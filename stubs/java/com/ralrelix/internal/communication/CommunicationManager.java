/* Stand-in for the SDK's upload job: the stand-in SDK keeps nothing to upload, so a run does nothing. */
package com.ralrelix.internal.communication;

import com.bundled.library.jobs.JobManager;
import com.ralrelix.android.jobs.Job;
import com.ralrelix.android.util.AndroidUtil;
import com.ralrelix.internal.device.DeviceInfo;
import com.ralrelix.internal.http.HttpClient;

public class CommunicationManager extends Job {

    public CommunicationManager(JobManager jobManager, AndroidUtil androidUtil, HttpClient httpClient, DeviceInfo deviceStore) {
        super(jobManager, androidUtil, "CommunicationManager");
    }

    @Override
    public void execute() {
    }
}
