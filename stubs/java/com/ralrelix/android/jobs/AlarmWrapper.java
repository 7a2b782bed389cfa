/* Stand-in for the SDK's alarm scheduling, which a place manager resumes. */
package com.ralrelix.android.jobs;

public interface AlarmWrapper {
    void c();
}
