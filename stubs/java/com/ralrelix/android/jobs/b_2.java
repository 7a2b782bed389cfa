/* Stand-in for the SDK's obfuscated job base type: a Job, as the place framework's scheduler takes it. */
package com.ralrelix.android.jobs;

import com.ralrelix.android.util.AndroidUtil;

public abstract class b_2 extends Job {
    protected b_2(com.a.a.b.a_2 jobQueue, AndroidUtil androidUtil, String name) {
        super(jobQueue, androidUtil, name);
    }
}
