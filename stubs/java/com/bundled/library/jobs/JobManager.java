/* Stand-in for the SDK's job manager: the job queue that the SDK's jobs are built with. */
package com.bundled.library.jobs;

public class JobManager extends com.a.a.b.a_2 {
}
