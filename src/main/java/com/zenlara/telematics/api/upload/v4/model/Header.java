/*
 * Holds the fields of a header record: app and device details, start trigger and time, locale and
 * time zone, vehicle and driver identifiers, and a set of feature flags, each reached through a
 * plain getter and setter. The constructor passes RecordType.HEADER to BaseRecord, so every
 * instance is typed as a header from the start, matching the header byte code in
 * BinaryRecordTypeMapper. Flags held as Boolean stay null until set, while those held as boolean
 * default to false, so only the Boolean ones can show that a value was never supplied. The
 * identity provider is always kept as text, whether it is set from the enum or from a raw string.
 */
package com.zenlara.telematics.api.upload.v4.model;

public class Header extends BaseRecord {

    private String app;
    private String appVersion;
    private String platform;
    private String deviceOS;
    private String device;
    private String deviceSoftware;
    private String startTrigger;
    /**
     * Primitive, so it reads 0 until setStartTime is called; the class attaches no unit to it.
     */
    private long startTime;
    private String locale;
    private String timeZone;
    /**Vehicle identification number (VIN)*/
    private String vin;
    private String vehicleType;
    private String vehicleCategory;
    private String dvirId;
    /**
     * Kept as text so both setIdentityProvider overloads can write it; reading it back always
     * yields a String, never the enum.
     */
    private String identityProvider;
    private String driverId;
    /**Telematics Service Provider*/
    private TSP tsp;
    /**
     * Defaults to false when never set, unlike the Boolean flags, which default to null.
     */
    private boolean autoEndTrip;
    /**phone carrier*/
    private String phoneCarrier;
    /**tag firmware version*/
    private String tagFirmware;
    /**Whether the work hours filter is in use*/
    private Boolean workHoursInUse;
    /**
     * Set independently of workHoursInUse; nothing here ties the detail object to that flag.
     */
    private WorkHoursDetail workHours;
    /**Whether the low confidence location filter is in use*/
    private boolean lowConfidenceLocationFilter;
    /**
     * Primitive like lowConfidenceLocationFilter, so it reads false until set.
     */
    private boolean detectABCOnly;
    /**
     * Boolean, so null means never set; code that unboxes getAutoShiftInUse or getEcoScoreEnabled
     * to boolean throws NullPointerException in that case.
     */
    private Boolean autoShiftInUse;
    private Boolean ecoScoreEnabled;

    /**
     * Passes RecordType.HEADER to BaseRecord, so every Header carries the header record type from
     * construction, before any field is filled.
     */
    public Header() {
        super(RecordType.HEADER);
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceSoftware() {
        return deviceSoftware;
    }

    public void setDeviceSoftware(String deviceSoftware) {
        this.deviceSoftware = deviceSoftware;
    }

    public String getStartTrigger() {
        return startTrigger;
    }

    public void setStartTrigger(String startTrigger) {
        this.startTrigger = startTrigger;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleCategory() {
        return vehicleCategory;
    }

    public void setVehicleCategory(String vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }

    public String getDvirId() {
        return dvirId;
    }

    public void setDvirId(String dvirId) {
        this.dvirId = dvirId;
    }

    public String getIdentityProvider() {
        return identityProvider;
    }

    /**
     * Stores the constant's name(), so getIdentityProvider returns that exact text, and a null
     * enum leaves the field null. A bare setIdentityProvider(null) is ambiguous between the two
     * overloads and does not compile without a cast.
     */
    public void setIdentityProvider(IdentityProvider identityProvider) {
        this.identityProvider = identityProvider != null ? identityProvider.name() : null;
    }

    /**
     * Stores the text as given, with no check against IdentityProvider names; whichever overload
     * ran last decides what getIdentityProvider returns.
     */
    public void setIdentityProvider(String identityProvider) {
        this.identityProvider = identityProvider;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public TSP getTsp() {
        return tsp;
    }

    public void setTsp(TSP tsp) {
        this.tsp = tsp;
    }

    public boolean isAutoEndTrip() {
        return autoEndTrip;
    }

    public void setAutoEndTrip(boolean autoEndTrip) {
        this.autoEndTrip = autoEndTrip;
    }

    public String getPhoneCarrier() {
        return phoneCarrier;
    }

    public void setPhoneCarrier(String phoneCarrier) {
        this.phoneCarrier = phoneCarrier;
    }

    public String getTagFirmware() {
        return tagFirmware;
    }

    public void setTagFirmware(String tagFirmware) {
        this.tagFirmware = tagFirmware;
    }

    /**
     * Returns null, not false, when the flag was never set.
     */
    public Boolean getWorkHoursInUse() {
        return workHoursInUse;
    }

    public void setWorkHoursInUse(Boolean workHoursInUse) {
        this.workHoursInUse = workHoursInUse;
    }

    public WorkHoursDetail getWorkHours() {
        return workHours;
    }

    public void setWorkHours(WorkHoursDetail workHours) {
        this.workHours = workHours;
    }

    public boolean isLowConfidenceLocationFilter() {
        return lowConfidenceLocationFilter;
    }

    public void setLowConfidenceLocationFilter(boolean lowConfidenceLocationFilter) {
        this.lowConfidenceLocationFilter = lowConfidenceLocationFilter;
    }

    public boolean isDetectABCOnly() {
        return detectABCOnly;
    }

    public void setDetectABCOnly(boolean detectABCOnly) {
        this.detectABCOnly = detectABCOnly;
    }

    public Boolean getAutoShiftInUse() {
        return autoShiftInUse;
    }

    public void setAutoShiftInUse(Boolean autoShiftInUse) {
        this.autoShiftInUse = autoShiftInUse;
    }

    public Boolean getEcoScoreEnabled() {
        return ecoScoreEnabled;
    }

    public void setEcoScoreEnabled(Boolean ecoScoreEnabled) {
        this.ecoScoreEnabled = ecoScoreEnabled;
    }

}
