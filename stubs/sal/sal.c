/*
 * Stand-in for the native library "SAL" (libSAL.so), which cannot be had. It is not the real
 * sensor analysis: it gives the SDK's JNI wrappers (com.dalritec.sal.wrappers.SALJNI) what they
 * call. Constant getters return fixed values (distinct power-of-two bits where the code tests
 * bits). Structs are plain C structs with real storage; the getter of an embedded struct returns
 * a pointer into its parent and its setter copies. The analysis is a plain stand-in: a manual
 * car-mode request (SDK_REQUESTS_MANUAL_CARMODE in sdkReq) makes car mode active, a manual exit
 * request or the request's end stops it; nothing is detected. Log calls append text to the file
 * that openNewLogFile names. Methods are bound by RegisterNatives in JNI_OnLoad.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/dalritec/sal/wrappers/"
#define TEXT_MAX 1024

/* ---- constants ---- */
enum {
    SA_SUCCESS = 0, SA_NOT_INITIALIZED = 1, SA_PARAM_ERR = 2, SA_MEMORY_ERR = 3, SA_FILE_IO_ERR = 4,
    SA_FILE_READ_ERR = 5, SA_SIGNALDETECTION_ERR = 6, SA_UNKNOWN_ERR = 7,
    SA_CARID_INVALID_SAMPLINGRATE = 8, SA_SENSOR_CONFIG_NOT_SUPPORTED = 9
};
#define GPS_SENSOR_BIT (1 << 9)
#define MANUAL_CAREXIT_BIT (1 << 5)
#define MANUAL_CARMODE_BIT (1 << 6)

#define CONSTANTS(X) \
    X(SA_TEMPLATE_ENTRY_INSUFFICIENT_SAMPLES, 10) X(SA_TEMPLATE_ENTRY_INSUFFICIENT_FILTERPAD, 11) \
    X(SA_TEMPLATE_ENTRY_EXCESS_SAMPLES, 12) X(SA_TEMPLATE_ENTRY_EXTRACTION_ERROR, 13) \
    X(SA_TEMPLATE_EXIT_INSUFFICIENT_SAMPLES, 14) X(SA_TEMPLATE_EXIT_INSUFFICIENT_FILTERPAD, 15) \
    X(SA_TEMPLATE_EXIT_EXCESS_SAMPLES, 16) X(SA_TEMPLATE_EXIT_EXTRACTION_ERROR, 17) \
    X(SA_SUCCESS, SA_SUCCESS) X(SA_NOT_INITIALIZED, SA_NOT_INITIALIZED) X(SA_PARAM_ERR, SA_PARAM_ERR) \
    X(SA_MEMORY_ERR, SA_MEMORY_ERR) X(SA_FILE_IO_ERR, SA_FILE_IO_ERR) X(SA_FILE_READ_ERR, SA_FILE_READ_ERR) \
    X(SA_SIGNALDETECTION_ERR, SA_SIGNALDETECTION_ERR) X(SA_UNKNOWN_ERR, SA_UNKNOWN_ERR) \
    X(SA_CARID_INVALID_SAMPLINGRATE, SA_CARID_INVALID_SAMPLINGRATE) \
    X(SA_SENSOR_CONFIG_NOT_SUPPORTED, SA_SENSOR_CONFIG_NOT_SUPPORTED) \
    X(GPS_TIMEOUT, 1 << 10) X(SENSORS_NONE, 0) X(NATIVE_ACTIVITY_MONITOR, 1 << 0) \
    X(MOTION_MONITOR_SENSOR, 1 << 1) X(PROXIMITY_MONITOR_SENSOR, 1 << 2) X(RAW_ACCELEROMETER, 1 << 3) \
    X(CORRECTED_ACCELEROMETER, 1 << 4) X(GYROSCOPE_SENSOR, 1 << 5) X(MAGNETOMETER_SENSOR, 1 << 6) \
    X(SCREEN_ON_OFF, 1 << 7) X(TAB, 1 << 8) X(GPS_SENSOR, GPS_SENSOR_BIT) \
    X(SAL_DEACTIVATE_NONE, 0) X(SAL_CRASH_EVENT, 1 << 0) X(SAL_SPEEDING_EVENT, 1 << 1) \
    X(SAL_SAFESPEEDRESUMED_EVENT, 1 << 2) X(SAL_HARDBRAKE_EVENT, 1 << 3) X(SAL_RAPIDACCELERATION_EVENT, 1 << 4) \
    X(SAL_EVENTS_NONE, 0) X(SAL_EVENTS_PROCESSING, 1 << 0) X(SAL_EVENTS_MOT, 1 << 1) \
    X(SAL_EVENTS_CARENTRY, 1 << 2) X(SAL_EVENTS_TAP, 1 << 3) X(SAL_EVENTS_IMPACTWARNING, 1 << 4) \
    X(SAL_EVENTS_CRASHDECISION, 1 << 5) X(SAL_EVENTS_POTENTIALCRASH, 1 << 6) X(SAL_EVENTS_LANECHANGE, 1 << 7) \
    X(SAL_EVENTS_HARDBRAKE, 1 << 8) X(SAL_EVENTS_HARDTURN, 1 << 9) X(SAL_EVENTS_RAPIDACCEL, 1 << 10) \
    X(SAL_LOG_EVENTS_NONE, 0) X(SAL_LOG_EVENTS_GENERAL, 1 << 0) X(SAL_LOG_EVENTS_SENSORDATA, 1 << 1) \
    X(SAL_LOG_EVENTS_DETECTION, 1 << 2) X(SAL_LOG_EVENTS_HARDTURN, 1 << 3) X(SAL_LOG_EVENTS_HARDBRAKE, 1 << 4) \
    X(SAL_LOG_EVENTS_RAPIDACCEL, 1 << 5) X(SAL_LOG_EVENTS_LANECHANGE, 1 << 6) \
    X(SAL_LOG_EVENTS_TAP_DETECTION, 1 << 7) X(SAL_LOG_EVENTS_POINTOFENTRY, 1 << 8) \
    X(SAL_LOG_EVENTS_CARENTRY, 1 << 9) X(SAL_LOG_EVENTS_CAREXIT, 1 << 10) X(SAL_LOG_EVENTS_SPEEDING, 1 << 11) \
    X(SAL_LOG_EVENTS_SCORE, 1 << 12) X(SAL_LOG_EVENTS_CRASH, 1 << 13) X(SAL_LOG_EVENTS_POWERMGMT, 1 << 14) \
    X(SAL_LOG_EVENTS_DISTRACTEDDRIVING, 1 << 15) X(SAL_LOG_EVENTS_CLASSIFIER, 1 << 16) \
    X(SAL_LOG_EVENTS_APP, 1 << 17) X(SAL_LOG_EVENTS_ALL, (1 << 18) - 1) \
    X(ANDROID_DEVICE, 0) X(iOS, 1) X(SMARTPHONE, 0) \
    X(SAL_LOG_CATEGORY_NONE, 0) X(SAL_LOG_CATEGORY_ERROR, 1 << 0) X(SAL_LOG_CATEGORY_INFO, 1 << 1) \
    X(SAL_LOG_CATEGORY_DEBUG, 1 << 2) X(SAL_LOG_CATEGORY_ALL, 7) \
    X(SDK_REQUESTS_NONE, 0) X(SDK_REQUESTS_DISABLE_CAR_EXIT_DETECTION, 1 << 0) \
    X(SDK_REQUESTS_DISABLE_AUTOMATIC_CARENTRY, 1 << 1) X(SDK_REQUESTS_ENABLE_TAP_DETECTION, 1 << 2) \
    X(SDK_REQUESTS_100HZ_ENABLED, 1 << 3) X(SDK_REQUESTS_MOT_ENABLED, 1 << 4) \
    X(SDK_REQUESTS_MANUAL_CAREXIT, MANUAL_CAREXIT_BIT) X(SDK_REQUESTS_MANUAL_CARMODE, MANUAL_CARMODE_BIT) \
    X(DETECTION_CONFIDENCE_PENDING, 0) X(NO_ENTRY, 0) X(NO_HANDLING, 0)

/* ---- structs ---- */
typedef struct { double x, y, z; } Vector3DStruct;
typedef struct { double roll, pitch, yaw, x, y, z, w; } SALAttitude;
typedef struct { double timestamp; int motType, motOrigin; } SALMOT;
typedef struct {
    double locTimestamp, lat, lon, alt, horzAccuracy, vertAccuracy, bearing, speed;
    jboolean valid; int eGpsMonitoringState;
} SALLocation;
typedef struct { int deviceHwDetection, deviceDetectionConfidence; jboolean bIsStationary; } SALDeviceActivityInfo;
typedef struct {
    int numberOfMetaDataBytes; char metaData[TEXT_MAX]; int eventConfidence; double eventSeverity;
    SALLocation loc; double startTime;
} SALEventMetaData;
typedef struct { int eHandlingState; jshort handlingSeverity; } SALHandlingEventInfo;
typedef struct {
    jlong eventsDetected; SALEventMetaData eventMetadata; int entryStateInfo;
    SALHandlingEventInfo handlingStateInfo; SALMOT mot; jboolean handlingDetected, carModeActive;
    SALLocation correctedLocation; int sensorsNowNeeded, sensorsNoLongerNeeded;
    int sensorDataBufferSize; char sensorDataBuffer[TEXT_MAX]; jboolean speeding;
    int motBufferSize; char motBuffer[TEXT_MAX];
} SALDetections;
typedef struct {
    double timestamp, systime; Vector3DStruct rawAcceleration, acceleration, gyroData, magneticField, rawMag;
    jboolean screenOn; SALAttitude attitude; SALMOT mot; jshort proximityValue; int sdkReq;
    SALLocation location; double dSpeedingThreshold; SALDeviceActivityInfo deviceHwDetection;
} SALSensorData;
typedef struct {
    int ePlatform, eActivatedSensors, eDeactivateEvents; jboolean leftSideDriver;
    int dClass, eAvailableSensorsOnDevice, minRegionRadius, maxRegionRadius;
} SALConfiguration;
typedef struct {
    int logCat; jlong logEvents; jboolean logFileWritesAllowed, logOutsideCarMode, logSensorData;
} SALLogConfiguration;
typedef struct {
    int samplingRate; SALConfiguration config; SALLogConfiguration logConfig;
    jboolean carModeActive; FILE *log;
} SensorAnalysisLibrary;

/* ---- fields: X(struct, field, kind) ---- */
#define FIELDS(X) \
    X(Vector3DStruct, x, D) X(Vector3DStruct, y, D) X(Vector3DStruct, z, D) \
    X(SALAttitude, roll, D) X(SALAttitude, pitch, D) X(SALAttitude, yaw, D) X(SALAttitude, x, D) \
    X(SALAttitude, y, D) X(SALAttitude, z, D) X(SALAttitude, w, D) \
    X(SALMOT, timestamp, D) X(SALMOT, motType, I) X(SALMOT, motOrigin, I) \
    X(SALLocation, locTimestamp, D) X(SALLocation, lat, D) X(SALLocation, lon, D) X(SALLocation, alt, D) \
    X(SALLocation, horzAccuracy, D) X(SALLocation, vertAccuracy, D) X(SALLocation, bearing, D) \
    X(SALLocation, speed, D) X(SALLocation, valid, Z) X(SALLocation, eGpsMonitoringState, I) \
    X(SALDeviceActivityInfo, deviceHwDetection, I) X(SALDeviceActivityInfo, deviceDetectionConfidence, I) \
    X(SALDeviceActivityInfo, bIsStationary, Z) \
    X(SALEventMetaData, numberOfMetaDataBytes, I) X(SALEventMetaData, metaData, T) \
    X(SALEventMetaData, eventConfidence, I) X(SALEventMetaData, eventSeverity, D) \
    X(SALEventMetaData, startTime, D) \
    X(SALHandlingEventInfo, eHandlingState, I) X(SALHandlingEventInfo, handlingSeverity, H) \
    X(SALDetections, eventsDetected, J) X(SALDetections, entryStateInfo, I) \
    X(SALDetections, handlingDetected, Z) X(SALDetections, carModeActive, Z) \
    X(SALDetections, sensorsNowNeeded, I) X(SALDetections, sensorsNoLongerNeeded, I) \
    X(SALDetections, sensorDataBufferSize, I) X(SALDetections, sensorDataBuffer, T) \
    X(SALDetections, speeding, Z) X(SALDetections, motBufferSize, I) X(SALDetections, motBuffer, T) \
    X(SALSensorData, timestamp, D) X(SALSensorData, systime, D) X(SALSensorData, screenOn, Z) \
    X(SALSensorData, proximityValue, H) X(SALSensorData, sdkReq, I) X(SALSensorData, dSpeedingThreshold, D) \
    X(SALConfiguration, ePlatform, I) X(SALConfiguration, eActivatedSensors, I) \
    X(SALConfiguration, eDeactivateEvents, I) X(SALConfiguration, leftSideDriver, Z) \
    X(SALConfiguration, dClass, I) X(SALConfiguration, eAvailableSensorsOnDevice, I) \
    X(SALConfiguration, minRegionRadius, I) X(SALConfiguration, maxRegionRadius, I) \
    X(SALLogConfiguration, logCat, I) X(SALLogConfiguration, logEvents, J) \
    X(SALLogConfiguration, logFileWritesAllowed, Z) X(SALLogConfiguration, logOutsideCarMode, Z) \
    X(SALLogConfiguration, logSensorData, Z)

/* ---- embedded structs: X(parent, field, type) ---- */
#define EMBEDDED(X) \
    X(SALSensorData, rawAcceleration, Vector3DStruct) X(SALSensorData, acceleration, Vector3DStruct) \
    X(SALSensorData, gyroData, Vector3DStruct) X(SALSensorData, magneticField, Vector3DStruct) \
    X(SALSensorData, rawMag, Vector3DStruct) X(SALSensorData, attitude, SALAttitude) \
    X(SALSensorData, mot, SALMOT) X(SALSensorData, location, SALLocation) \
    X(SALSensorData, deviceHwDetection, SALDeviceActivityInfo) \
    X(SALEventMetaData, loc, SALLocation) \
    X(SALDetections, eventMetadata, SALEventMetaData) X(SALDetections, handlingStateInfo, SALHandlingEventInfo) \
    X(SALDetections, mot, SALMOT) X(SALDetections, correctedLocation, SALLocation)

#define STRUCTS(X) \
    X(Vector3DStruct) X(SALAttitude) X(SALMOT) X(SALLocation) X(SALDeviceActivityInfo) X(SALEventMetaData) \
    X(SALHandlingEventInfo) X(SALDetections) X(SALSensorData) X(SALConfiguration) X(SALLogConfiguration)

#define PTR(type, p) ((type *) (intptr_t) (p))

/* Java type, C storage and signature letter of each field kind (H: short, T: text, a Java String). */
#define JT_D jdouble
#define JT_I jint
#define JT_Z jboolean
#define JT_J jlong
#define JT_H jshort
#define SIG_D "D"
#define SIG_I "I"
#define SIG_Z "Z"
#define SIG_J "J"
#define SIG_H "S"
#define SIG_T "Ljava/lang/String;"

#define DEF_CONST(name, value) \
    static jint k_##name(JNIEnv *env, jclass cls) { (void) env; (void) cls; return value; }
CONSTANTS(DEF_CONST)

static jlong sensor_data_size(JNIEnv *env, jclass cls) { (void) env; (void) cls; return (jlong) sizeof(SALSensorData); }

#define DEF_FIELD_D(S, f) DEF_SCALAR(S, f, D)
#define DEF_FIELD_I(S, f) DEF_SCALAR(S, f, I)
#define DEF_FIELD_Z(S, f) DEF_SCALAR(S, f, Z)
#define DEF_FIELD_J(S, f) DEF_SCALAR(S, f, J)
#define DEF_FIELD_H(S, f) DEF_SCALAR(S, f, H)
#define DEF_SCALAR(S, f, K) \
    static void set_##S##_##f(JNIEnv *env, jclass cls, jlong p, jobject o, JT_##K v) { \
        (void) env; (void) cls; (void) o; PTR(S, p)->f = v; } \
    static JT_##K get_##S##_##f(JNIEnv *env, jclass cls, jlong p, jobject o) { \
        (void) env; (void) cls; (void) o; return PTR(S, p)->f; }
#define DEF_FIELD_T(S, f) \
    static void set_##S##_##f(JNIEnv *env, jclass cls, jlong p, jobject o, jstring v) { \
        (void) cls; (void) o; text_set(env, PTR(S, p)->f, v); } \
    static jstring get_##S##_##f(JNIEnv *env, jclass cls, jlong p, jobject o) { \
        (void) cls; (void) o; return (*env)->NewStringUTF(env, PTR(S, p)->f); }
#define DEF_FIELD(S, f, K) DEF_FIELD_##K(S, f)

/* Copies a Java string into a fixed buffer (cut at TEXT_MAX - 1 bytes); null clears it. */
static void text_set(JNIEnv *env, char *dst, jstring v) {
    dst[0] = '\0';
    if (v == NULL) return;
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    if (s == NULL) return;
    strncpy(dst, s, TEXT_MAX - 1);
    dst[TEXT_MAX - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, v, s);
}

FIELDS(DEF_FIELD)

#define DEF_EMBEDDED(P, f, T) \
    static void set_##P##_##f(JNIEnv *env, jclass cls, jlong p, jobject o, jlong v, jobject vo) { \
        (void) env; (void) cls; (void) o; (void) vo; if (v != 0) PTR(P, p)->f = *PTR(T, v); } \
    static jlong get_##P##_##f(JNIEnv *env, jclass cls, jlong p, jobject o) { \
        (void) env; (void) cls; (void) o; return (jlong) (intptr_t) &PTR(P, p)->f; }
EMBEDDED(DEF_EMBEDDED)

#define DEF_STRUCT(S) \
    static jlong new_##S(JNIEnv *env, jclass cls) { (void) env; (void) cls; return (jlong) (intptr_t) calloc(1, sizeof(S)); } \
    static void delete_##S(JNIEnv *env, jclass cls, jlong p) { (void) env; (void) cls; free(PTR(S, p)); }
STRUCTS(DEF_STRUCT)

/* ---- SensorAnalysisLibrary ---- */
static jlong lib_new(JNIEnv *env, jclass cls, jint rate, jlong cfg, jobject cfgo) {
    (void) env; (void) cls; (void) cfgo;
    SensorAnalysisLibrary *lib = calloc(1, sizeof(SensorAnalysisLibrary));
    if (lib == NULL) return 0;
    lib->samplingRate = rate;
    if (cfg != 0) lib->config = *PTR(SALConfiguration, cfg);
    return (jlong) (intptr_t) lib;
}

static void lib_delete(JNIEnv *env, jclass cls, jlong p) {
    (void) env; (void) cls;
    SensorAnalysisLibrary *lib = PTR(SensorAnalysisLibrary, p);
    if (lib != NULL && lib->log != NULL) fclose(lib->log);
    free(lib);
}

static jboolean lib_is_initialized(JNIEnv *env, jclass cls, jlong p, jobject o) {
    (void) env; (void) cls; (void) o;
    return p != 0;
}

/* Car mode follows the manual requests; no event is detected, so eventsDetected stays NONE. */
static jint lib_analyze(JNIEnv *env, jclass cls, jlong p, jobject o, jlong d, jobject dobj, jlong r, jobject robj) {
    (void) env; (void) cls; (void) o; (void) dobj; (void) robj;
    SensorAnalysisLibrary *lib = PTR(SensorAnalysisLibrary, p);
    SALSensorData *data = PTR(SALSensorData, d);
    SALDetections *det = PTR(SALDetections, r);
    if (lib == NULL || data == NULL || det == NULL) return SA_PARAM_ERR;

    jboolean was = lib->carModeActive;
    jboolean now = (data->sdkReq & MANUAL_CARMODE_BIT) != 0 && (data->sdkReq & MANUAL_CAREXIT_BIT) == 0;
    lib->carModeActive = now;

    det->eventsDetected = 0;
    det->handlingDetected = JNI_FALSE;
    det->speeding = JNI_FALSE;
    det->carModeActive = now;
    det->correctedLocation = data->location;
    det->mot = data->mot;
    det->sensorsNowNeeded = (now && !was) ? GPS_SENSOR_BIT : 0;
    det->sensorsNoLongerNeeded = (was && !now) ? GPS_SENSOR_BIT : 0;
    return SA_SUCCESS;
}

static jint lib_reset(JNIEnv *env, jclass cls, jlong p, jobject o, jlong cfg, jobject cfgo) {
    (void) env; (void) cls; (void) o; (void) cfgo;
    SensorAnalysisLibrary *lib = PTR(SensorAnalysisLibrary, p);
    if (cfg != 0) lib->config = *PTR(SALConfiguration, cfg);
    lib->carModeActive = JNI_FALSE;
    return SA_SUCCESS;
}

static jint lib_update_config(JNIEnv *env, jclass cls, jlong p, jobject o, jlong cfg, jobject cfgo) {
    (void) env; (void) cls; (void) o; (void) cfgo;
    if (cfg == 0) return SA_PARAM_ERR;
    PTR(SensorAnalysisLibrary, p)->config = *PTR(SALConfiguration, cfg);
    return SA_SUCCESS;
}

static jint lib_set_log_config(JNIEnv *env, jclass cls, jlong p, jobject o, jlong cfg, jobject cfgo) {
    (void) env; (void) cls; (void) o; (void) cfgo;
    if (cfg == 0) return SA_PARAM_ERR;
    PTR(SensorAnalysisLibrary, p)->logConfig = *PTR(SALLogConfiguration, cfg);
    return SA_SUCCESS;
}

static jboolean lib_open_log(JNIEnv *env, jclass cls, jlong p, jobject o, jstring path) {
    (void) cls; (void) o;
    SensorAnalysisLibrary *lib = PTR(SensorAnalysisLibrary, p);
    if (lib->log != NULL) { fclose(lib->log); lib->log = NULL; }
    if (path == NULL) return JNI_FALSE;
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    if (s == NULL) return JNI_FALSE;
    lib->log = fopen(s, "a");
    (*env)->ReleaseStringUTFChars(env, path, s);
    return lib->log != NULL;
}

static void lib_close_log(JNIEnv *env, jclass cls, jlong p, jobject o) {
    (void) env; (void) cls; (void) o;
    SensorAnalysisLibrary *lib = PTR(SensorAnalysisLibrary, p);
    if (lib->log != NULL) { fclose(lib->log); lib->log = NULL; }
}

static void lib_log_write(JNIEnv *env, jclass cls, jlong p, jobject o, jstring text, jint category) {
    (void) cls; (void) o;
    SensorAnalysisLibrary *lib = PTR(SensorAnalysisLibrary, p);
    if (lib->log == NULL || text == NULL) return;
    const char *s = (*env)->GetStringUTFChars(env, text, NULL);
    if (s == NULL) return;
    fprintf(lib->log, "%d %s\n", (int) category, s);
    (*env)->ReleaseStringUTFChars(env, text, s);
}

/* ---- registration ---- */
#define SELF(S) "JL" PKG #S ";"
#define REG_CONST(name, value) { #name "_get", "()I", (void *) k_##name },
#define REG_FIELD(S, f, K) \
    { #S "_" #f "_set", "(" SELF(S) SIG_##K ")V", (void *) set_##S##_##f }, \
    { #S "_" #f "_get", "(" SELF(S) ")" SIG_##K, (void *) get_##S##_##f },
#define REG_EMBEDDED(P, f, T) \
    { #P "_" #f "_set", "(" SELF(P) SELF(T) ")V", (void *) set_##P##_##f }, \
    { #P "_" #f "_get", "(" SELF(P) ")J", (void *) get_##P##_##f },
#define REG_STRUCT(S) \
    { "new_" #S, "()J", (void *) new_##S }, \
    { "delete_" #S, "(J)V", (void *) delete_##S },
#define LIB SELF(SensorAnalysisLibrary)

static JNINativeMethod methods[] = {
    CONSTANTS(REG_CONST)
    { "SALSensorDataSz_get", "()J", (void *) sensor_data_size },
    FIELDS(REG_FIELD)
    EMBEDDED(REG_EMBEDDED)
    STRUCTS(REG_STRUCT)
    { "new_SensorAnalysisLibrary__SWIG_0", "(I" SELF(SALConfiguration) ")J", (void *) lib_new },
    { "delete_SensorAnalysisLibrary", "(J)V", (void *) lib_delete },
    { "SensorAnalysisLibrary_isInitialized", "(" LIB ")Z", (void *) lib_is_initialized },
    { "SensorAnalysisLibrary_SALAnalyze", "(" LIB SELF(SALSensorData) SELF(SALDetections) ")I", (void *) lib_analyze },
    { "SensorAnalysisLibrary_SALReset__SWIG_0", "(" LIB SELF(SALConfiguration) ")I", (void *) lib_reset },
    { "SensorAnalysisLibrary_updateConfigurationParameters", "(" LIB SELF(SALConfiguration) ")I", (void *) lib_update_config },
    { "SensorAnalysisLibrary_SALSetLogConfig", "(" LIB SELF(SALLogConfiguration) ")I", (void *) lib_set_log_config },
    { "SensorAnalysisLibrary_openNewLogFile", "(" LIB "Ljava/lang/String;)Z", (void *) lib_open_log },
    { "SensorAnalysisLibrary_closeLogFile", "(" LIB ")V", (void *) lib_close_log },
    { "SensorAnalysisLibrary_SALLogWrite__SWIG_0", "(" LIB "Ljava/lang/String;I)V", (void *) lib_log_write },
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass cls = (*env)->FindClass(env, PKG "SALJNI");
    if (cls == NULL) return JNI_ERR;
    if ((*env)->RegisterNatives(env, cls, methods, sizeof(methods) / sizeof(methods[0])) != 0) return JNI_ERR;
    return JNI_VERSION_1_6;
}
