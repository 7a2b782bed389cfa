package com.jallatec.DataCollector.dataCollector;

public class DataCollectorDataUtil {

    /**
     * Why a trip file was started; the name goes into the trip header.
     */
    public enum StartTrigger {
        MANUAL_START,
        ROUTINE_START,
        SIGNIFICANT_LOCATION_CHANGE,
        DRIVING_MODE_DETECTED
    }

    /**
     * Why a trip file was ended; the name goes into the trip footer.
     */
    public enum EndTrigger {
        USER_END,
        MANUAL_END,
        LOG_OUT,
        ROUTINE_SUBMIT,
        PHONE_STILL,
        GPS_DISABLED,
        POWER_SAVE_MODE_ON,
        WALKING_MODE_DETECTED,
        MIDNIGHT_LOGOUT,
        APP_KILL
    }
}
