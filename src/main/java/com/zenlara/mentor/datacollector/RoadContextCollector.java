/*
 * Polls road context data on one background thread every ten seconds, starting at once when an
 * instance is built, because the schedule is created in a field initializer. Each run fetches and
 * logs the weather only while the session is both tracking and online, and stopCollectingData ends
 * the polling.
 */
package com.zenlara.mentor.datacollector;

import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.Weather;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class RoadContextCollector {

    private Logger logger = Logger.getLogger(RoadContextCollector.class);

    private Runnable runnable = () -> {
        logger.info("Start Schedule task");
        if (SessionManager.Companion.getInstance().isTracking() &&
                SessionManager.Companion.getInstance().isNetworkAvailable()){
            Weather weather = SessionManager.Companion.getInstance().getRoadContextData();
            logger.info("Weather:" + weather);
        }
    };

    private ScheduledThreadPoolExecutor threadPoolExecutor =
            (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);

    /**
     * This must stay below the runnable and executor fields so that both are set before
     * scheduling; moving it above them would hand the executor null values.
     */
    ScheduledFuture<?> periodicFuture = threadPoolExecutor.scheduleAtFixedRate(runnable,
            0, 10, TimeUnit.SECONDS);

    public void stopCollectingData(){
        periodicFuture.cancel(true);
        threadPoolExecutor.shutdown();
    }
}
