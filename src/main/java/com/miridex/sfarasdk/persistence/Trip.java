/*
 * A mutable trip record that holds identity, user, timezone, start and stop times, a revision
 * counter, synced and simulation flags, and mode-of-transport origin and type. All access goes
 * through public fields or plain getter and setter pairs; no setter does more than assign.
 */
package com.miridex.sfarasdk.persistence;

import com.miridex.salsdk.models.MOT;

public class Trip {
    public String uuid;
    public String userId;
    public String timezone;
    /**
     * Both times are boxed Longs and stay null until set, so callers must check for null before
     * unboxing them.
     */
    public Long startTime;
    public Long stopTime;
    /**
     * Starts at 0L rather than null. setRevision accepts null, though, so getRevision can still
     * return null after such a call.
     */
    public Long revision = 0L;
    /**
     * Primitive booleans default to false, unlike Event's boxed synced flag, which starts null.
     */
    public boolean synced;
    public boolean simulation;
    public MOT.Origin motOrigin;
    public MOT.Type motType;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Long getStartTime() {
        return startTime;
    }

    /**
     * The parameter named timestamp is stored into startTime; no conversion takes place.
     */
    public void setStartTime(Long timestamp) {
        this.startTime = timestamp;
    }

    public Long getStopTime() {
        return stopTime;
    }

    public void setStopTime(Long stopTime) {
        this.stopTime = stopTime;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isSimulation() {
        return simulation;
    }

    public void setSimulation(boolean simulation) {
        this.simulation = simulation;
    }

    public MOT.Origin getMotOrigin() {
        return motOrigin;
    }

    public void setMotOrigin(MOT.Origin motOrigin) {
        this.motOrigin = motOrigin;
    }

    public MOT.Type getMotType() {
        return motType;
    }

    public void setMotType(MOT.Type motType) {
        this.motType = motType;
    }

    public Long getRevision() {
        return revision;
    }

    public void setRevision(Long revision) {
        this.revision = revision;
    }
}
