/* Stand-in for the place framework's job manager: the job queue that its jobs are built with. */
package com.jobs.scheduler.core;

public class JobManager extends com.a.a.b.a_2 {
}
