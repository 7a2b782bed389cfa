/*
 * Measures how long report screens stay in the foreground: onResume stamps a start time in
 * deltaTime, and onPause adds the elapsed time to timeSpentInReportScreen, which is static and so
 * shared by every subclass instance. The total is logged in whole seconds.
 */
package com.zenlara.mentor.ui.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import org.apache.log4j.Logger;

public abstract class BaseDamageReportActivity extends EdBaseActivity {

    private static final Logger logger = Logger.getLogger(BaseDamageReportActivity.class.getSimpleName());
    static long timeSpentInReportScreen;
    long deltaTime;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();
        deltaTime = System.currentTimeMillis();
        logger.info("In class:" + getClass().getSimpleName() + ", onResume total Time:" + timeSpentInReportScreen / 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateTotalTime();

        logger.info("In class:" + getClass().getSimpleName() + ", onPause total Time:" + timeSpentInReportScreen / 1000 +
                ",End time:" + deltaTime);
    }

    /**
     * Adds the time since the last stamp to the total, then restamps deltaTime so that a second
     * call only counts the time after the first. For example, resumed at 10000 ms and paused at
     * 13500 ms adds 3500 ms.
     */
    protected void updateTotalTime() {
        deltaTime = System.currentTimeMillis() - deltaTime;
        timeSpentInReportScreen += deltaTime;
        deltaTime = System.currentTimeMillis();
    }
}
