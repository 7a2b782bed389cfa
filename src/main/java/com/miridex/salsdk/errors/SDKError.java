package com.miridex.salsdk.errors;

/**
 * Declares no methods. It only namespaces the ErrorTypes enum.
 */
public interface SDKError {
    /**
     * Values are delivered individually through ErrorNotifier.publish. They carry no payload, so
     * any detail about the failure must travel separately.
     */
    enum ErrorTypes {
        // Location Permission errors
        LOCATION_PERMISSION_NOT_GRANTED,

        // Motion Activity Permission errors
        MOTION_ACTIVITY_PERMISSION_NOT_GRANTED,

        // Sensor Request errors
        ACCELEROMETER_REQUEST_ERROR,
        GRAVITY_REQUEST_ERROR,
        GYROSCOPE_REQUEST_ERROR,
        LINEAR_ACCELEROMETER_REQUEST_ERROR,
        LOCATION_REQUEST_ERROR,
        MAGNETOMETER_REQUEST_ERROR,
        ORIENTATION_REQUEST_ERROR,
        RAW_MAGNETOMETER_REQUEST_ERROR,

        // Invalid Sensor Data errors
        INVALID_ACCELEROMETER_DATA,
        INVALID_GRAVITY_DATA,
        INVALID_GYROSCOPE_DATA,
        INVALID_LINEAR_ACCELEROMETER_DATA,
        INVALID_LOCATION_DATA,
        INVALID_MAGNETOMETER_DATA,
        INVALID_ORIENTATION_DATA,
        INVALID_RAW_MAGNETOMETER_DATA,
        /**
         * General counterpart to the per-sensor invalid-data values above.
         */
        INVALID_SENSOR_DATA,

        // SAL-related errors
        SENSOR_ANALYZER_NOT_INITIALIZED,
        /**
         * Distinct from SENSOR_ANALYZER_NOT_INITIALIZED, which covers use of the analyzer before
         * it is set up.
         */
        SENSOR_ANALYZER_FAILED,

        // Invalid License.
        INVALID_LICENSE,

        // Insufficient License.
        INSUFFICIENT_LICENSE,

        /**
         * Invalid License Server Response.
         */
        INVALID_LICENSE_SERVER_RESPONSE,

        /**
         * Invalid Auth Token.
         */
        INVALID_AUTH_TOKEN,

        /**
         * Auth Token Callback failed.
         */
        AUTH_TOKEN_CALLBACK_ERROR,

        /**
         * Auth Token Timeout.
         */
        AUTH_TOKEN_TIMEOUT,

        /**
         * Auth Token Unauthorized.
         */
        AUTH_TOKEN_UNAUTHORIZED,

        /**
         * API Endpoint Missing.
         */
        API_ENDPOINT_MISSING,

        /**
         * Invalid UserID.
         */
        INVALID_USERID,

        /**
         * Required sensors not found.
         */
        MISSING_SENSORS,

        /**
         * Google Play Services not available
         */
        GOOGLE_PLAY_SERVICES_NOT_AVAILABLE,

        /**
         * Invalid ApiKey.
         */
        INVALID_APIKEY,

        /**
         * Invalid ApiSecret.
         */
        INVALID_APISECRET,

        /**
         * Invalid SDK configuration.
         */
        INVALID_SDK_CONFIGURATION,

        /**
         * Check-in call callback timed out.
         */
        CHECK_IN_CALL_CALLBACK_TIMEOUT,

        /**
         * Generic processing error.
         */
        PROCESSING_ERROR,


        /**
         * Device is incompatible.
         */
        INCOMPATIBLE_DEVICE,

        /**
         * Shutdown failed because the SDK is in Car Mode.
         */
        SHUTDOWN_FAILED_CAR_MODE,

        /**
         * Shutdown failed because of unsent Emergency Events.
         */
        SHUTDOWN_FAILED_UNSENT_EMERGENCY_EVENTS,

        /**
         * Shutdown failed because triple tap capture is enabled.
         */
        SHUTDOWN_FAILED_TRIPLE_TAP_ENABLED,

        /**
         * Shutdown failed because a check-in call is enabled.
         */
        SHUTDOWN_FAILED_CHECK_IN_CALL_ENABLED,

        /**
         * Shutdown failed because a latest location request is in progress.
         */
        SHUTDOWN_FAILED_LATEST_LOCATION_IN_PROGRESS,

        /**
         * Shutdown failed because a crash decision is pending.
         */
        SHUTDOWN_FAILED_PENDING_CRASH_DECISION,

        /**
         * Shutdown failed because a crash log is pending.
         */
        SHUTDOWN_FAILED_PENDING_CRASH_LOG
    }
}
