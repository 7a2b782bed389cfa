package com.jallatec.DataCollector.tripDetection;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class AutoStopCalculator {
    /**
     * Below this speed (m/s) the phone counts as still; parked GPS fixes jitter around zero.
     */
    private static final float MAX_STILL_SPEED_MPS = 1;
    private static Logger LOG = Logger.getLogger(AutoStopCalculator.class.getSimpleName());
    private final long idleMillis;
    /**
     * Time of the first still point of the current still run, or -1 while moving.
     */
    private long stillSince = -1;

    public AutoStopCalculator(TimeUnit timeUnit, int idleTime) {
        this.idleMillis = timeUnit.toMillis(idleTime);
    }

    public void reset() {
        stillSince = -1;
    }

    /**
     * True once every point for the idle time has been still, e.g. with 180 s: a still point at
     * t and another at t + 180 s. A faster point starts the run again.
     */
    public boolean shouldStop(float speed, long nowMs) {
        if (speed >= MAX_STILL_SPEED_MPS) {
            stillSince = -1;
            return false;
        }
        if (stillSince < 0) {
            stillSince = nowMs;
        }
        boolean stop = nowMs - stillSince >= idleMillis;
        if (stop) {
            LOG.info("Still for " + (nowMs - stillSince) + " ms");
        }
        return stop;
    }
}
