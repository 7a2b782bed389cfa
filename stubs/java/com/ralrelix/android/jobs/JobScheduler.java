/* Stand-in for the SDK's job scheduler: runs each added job at once, then again after each of its min intervals, on one background thread. */
package com.ralrelix.android.jobs;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JobScheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "jobs");
        thread.setDaemon(true);
        return thread;
    });

    public void addJobs(Job... jobs) {
        for (Job job : jobs) {
            executor.scheduleWithFixedDelay(job::run, 0, job.getMinIntervalMillis(), TimeUnit.MILLISECONDS);
        }
    }
}
