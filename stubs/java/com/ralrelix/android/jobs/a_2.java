/* Stand-in for the place framework's obfuscated job: m() is its work and e() its name; it runs as a Job. */
package com.ralrelix.android.jobs;

public abstract class a_2 extends b_2 {
    protected a_2(com.jobs.scheduler.core.JobManager jobManager, com.ralrelix.android.util.b_2 androidUtil, Object unused) {
        super(jobManager, androidUtil, null);
    }

    public abstract void m() throws Exception;

    public abstract String e();

    @Override
    public final void execute() throws Exception {
        m();
    }

    @Override
    public final String getName() {
        return e();
    }
}
