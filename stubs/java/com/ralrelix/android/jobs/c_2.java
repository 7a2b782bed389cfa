/* Stand-in for the place framework's obfuscated job scheduler: JobScheduler, which runs the jobs given to a(). */
package com.ralrelix.android.jobs;

public class c_2 extends JobScheduler {
    public void a(b_2... jobs) {
        addJobs(jobs);
    }
}
