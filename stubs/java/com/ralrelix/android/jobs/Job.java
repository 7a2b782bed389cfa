/* Stand-in for the SDK's periodic job: a named piece of work that JobScheduler runs again after each min interval. */
package com.ralrelix.android.jobs;

import android.util.Log;

import com.ralrelix.android.util.AndroidUtil;

public abstract class Job {
    private final String name;

    protected Job(com.a.a.b.a_2 jobQueue, AndroidUtil androidUtil, String name) {
        this.name = name;
    }

    public abstract void execute() throws Exception;

    protected long getMinIntervalMillis() {
        return 15 * 60 * 1000L;
    }

    protected long getMaxIntervalMillis() {
        return 60 * 60 * 1000L;
    }

    public String getName() {
        return name;
    }

    final void run() {
        try {
            execute();
        } catch (Exception e) {
            Log.w("Job", getName() + " failed", e);
        }
    }
}
