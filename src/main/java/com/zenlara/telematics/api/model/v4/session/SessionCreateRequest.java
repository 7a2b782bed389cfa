package com.zenlara.telematics.api.model.v4.session;

import com.zenlara.telematics.api.upload.v4.model.TSP;

/**
 * Represents a create/start session request.
 */
public class SessionCreateRequest {
    /**
     * No constructor sets the session ID, timezone, DVCR flag or work-hours flag, so these stay
     * null until their setters run.
     */
    private String sessionId;
    private String timezone;
    /**
     * Boxed Boolean, so null (not supplied) is distinct from false, and unboxing a null value
     * throws NullPointerException.
     */
    private Boolean withDvcr;
    private Boolean workHoursInUse;
    private String app;
    private TSP tsp;
    /**
     * Boxed, so the start time may be null even though both constructors take it as an argument.
     */
    private Long sessionStartTime;
    /**
     * Primitive, so it is always true or false and both constructors require it.
     */
    private boolean autoEnd;
    private String vin;

    /**
     * Create a session create request
     * @param app           app name to be used with session/trip by API user
     * @param tsp           tsp to be used with session/trip by API user
     * @param sessionStartTime   start time to be used for session
     * @param autoEnd       should trips created with this session be ended at the end time of the session
     */
    public SessionCreateRequest(String app, TSP tsp, Long sessionStartTime, boolean autoEnd) {
        // This form leaves the VIN null; the five-argument form sets it.
        this.app = app;
        this.tsp = tsp;
        this.sessionStartTime = sessionStartTime;
        this.autoEnd = autoEnd;
    }

    /**
     * Create a session create request
     * @param vin           vehicle vin used with session/trip by API user
     * @param app           app name to be used with session/trip by API user
     * @param tsp           tsp to be used with session/trip by API user
     * @param sessionStartTime   start time to be used for session
     * @param autoEnd       should trips created with this session be ended at the end time of the session
     */
    public SessionCreateRequest(String app, TSP tsp, Long sessionStartTime, boolean autoEnd, String vin) {
        this.app = app;
        this.tsp = tsp;
        this.sessionStartTime = sessionStartTime;
        this.autoEnd = autoEnd;
        this.vin = vin;
    }

    public TSP getTsp() {
        return tsp;
    }

    public void setTsp(TSP tsp) {
        this.tsp = tsp;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public Long getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(Long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public boolean isAutoEnd() {
        return autoEnd;
    }

    public void setAutoEnd(boolean autoEnd) {
        this.autoEnd = autoEnd;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * ID of the session
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return whether this session is created with a DVCR
     */
    public Boolean getWithDvcr() {
        return withDvcr;
    }

    public void setWithDvcr(Boolean withDvcr) {
        this.withDvcr = withDvcr;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Boolean getWorkHoursInUse() {
        return workHoursInUse;
    }

    public void setWorkHoursInUse(Boolean workHoursInUse) {
        this.workHoursInUse = workHoursInUse;
    }
}
