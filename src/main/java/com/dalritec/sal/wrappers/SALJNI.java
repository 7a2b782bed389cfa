/*
 * Declares the Java side of a native bridge in which every member is a static native method, so
 * each body lives in a native library that has to be linked first; a call made before that throws
 * UnsatisfiedLinkError. Native objects appear in Java only as long handles: a new_ method returns
 * one, methods prefixed with the same type name take it as their first argument next to the
 * matching Java wrapper object, and a delete_ method takes the bare handle. Each struct field is
 * reached through its own _set and _get pair, and the no-argument _get methods with upper-case
 * names fetch int constants from the native side on every call. The class keeps no state, so the
 * lifetime of every handle is managed by callers.
 */
package com.dalritec.sal.wrappers;

/**
 * Has only static members, so there is nothing to gain from an instance even though the implicit
 * public constructor allows one; callers use the methods as SALJNI.name(...) and get every value
 * straight from native code.
 */
public class SALJNI {
  /**
   * Each of these eight template accessors crosses JNI on every call and returns a plain int with
   * no caching in Java, so code that compares against them often can read them once and keep the
   * results in its own static fields.
   */
  public final static native int SA_TEMPLATE_ENTRY_INSUFFICIENT_SAMPLES_get();
  public final static native int SA_TEMPLATE_ENTRY_INSUFFICIENT_FILTERPAD_get();
  public final static native int SA_TEMPLATE_ENTRY_EXCESS_SAMPLES_get();
  public final static native int SA_TEMPLATE_ENTRY_EXTRACTION_ERROR_get();
  public final static native int SA_TEMPLATE_EXIT_INSUFFICIENT_SAMPLES_get();
  public final static native int SA_TEMPLATE_EXIT_INSUFFICIENT_FILTERPAD_get();
  public final static native int SA_TEMPLATE_EXIT_EXCESS_SAMPLES_get();
  public final static native int SA_TEMPLATE_EXIT_EXTRACTION_ERROR_get();
  /**
   * Takes no argument and returns a raw handle, so the Context the caller receives is chosen
   * entirely on the native side; the Java class keeps no copy, which means repeated calls are only
   * as consistent as the native code makes them.
   */
  public final static native long Context_getInstance();
  /**
   * The state is returned as a long handle and not as an int code; setNextState and changeState
   * further down take a long in the same place, so a value read here can be passed straight back
   * without any conversion in Java.
   */
  public final static native long Context_getCurrentState(long jarg1, Context jarg1_);
  /**
   * Returns a handle in the same long form as the other getters; the Java side gets an address and
   * has to wrap it itself before it can pass the object to any method that also expects a wrapper
   * argument.
   */
  public final static native long Context_getSensorObserverFactory(long jarg1, Context jarg1_);
  /**
   * The _SWIG_0 and _SWIG_1 pairs differ only by a trailing long argument: the longer form passes
   * that extra value and the shorter form leaves it out, so a Java wrapper can offer one overload
   * per form and send each to its own native entry point.
   */
  public final static native void Context_processTapDetection__SWIG_0(long jarg1, Context jarg1_, long jarg2);
  public final static native void Context_processTapDetection__SWIG_1(long jarg1, Context jarg1_);
  /**
   * Takes a SALMOT handle plus its wrapper; because the wrapper is a Java reference argument, the
   * object stays strongly reachable for the length of the native call, so its handle cannot be
   * released by Java-side cleanup in the middle of the call.
   */
  public final static native void Context_processModeOfTransportationReply(long jarg1, Context jarg1_, long jarg2, SALMOT jarg2_);
  /**
   * One of the few Context calls without a wrapper argument for its data: the String goes across
   * as a Java string reference and the int as a plain value, and any conversion to a native string
   * is done by the native side.
   */
  public final static native void Context_processModeOfTransportationRequest(long jarg1, Context jarg1_, String jarg2, int jarg3);
  public final static native void Context_processImpactWarning(long jarg1, Context jarg1_);
  /**
   * Like the other crash, turn, braking and acceleration methods below, this passes an event
   * metadata handle together with its SALEventMetaData wrapper, so a caller has to hold a live
   * metadata object before it reports the event.
   */
  public final static native void Context_processCrashDecision__SWIG_0(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_, long jarg3);
  public final static native void Context_processCrashDecision__SWIG_1(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_);
  public final static native void Context_processCrash__SWIG_0(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_, long jarg3);
  public final static native void Context_processCrash__SWIG_1(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_);
  public final static native void Context_processPotentialCrash__SWIG_0(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_, long jarg3);
  public final static native void Context_processPotentialCrash__SWIG_1(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_);
  public final static native void Context_processLaneChange__SWIG_0(long jarg1, Context jarg1_, long jarg2);
  public final static native void Context_processLaneChange__SWIG_1(long jarg1, Context jarg1_);
  /**
   * Speeding is reported as a bare double and not as a metadata handle, so no SALEventMetaData
   * object has to exist for this call; the _SWIG_0 form again adds only the trailing long.
   */
  public final static native void Context_processSpeeding__SWIG_0(long jarg1, Context jarg1_, double jarg2, long jarg3);
  public final static native void Context_processSpeeding__SWIG_1(long jarg1, Context jarg1_, double jarg2);
  public final static native void Context_processRapidAcceleration__SWIG_0(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_, long jarg3);
  public final static native void Context_processRapidAcceleration__SWIG_1(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_);
  public final static native void Context_processHardTurn__SWIG_0(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_, long jarg3);
  public final static native void Context_processHardTurn__SWIG_1(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_);
  public final static native void Context_processHardBraking__SWIG_0(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_, long jarg3);
  public final static native void Context_processHardBraking__SWIG_1(long jarg1, Context jarg1_, long jarg2, SALEventMetaData jarg2_);
  /**
   * Distracted driving carries one int value; Java does no range check on it, so any int,
   * including negative ones, is passed to native code unchanged.
   */
  public final static native void Context_processDistractedDriving__SWIG_0(long jarg1, Context jarg1_, int jarg2, long jarg3);
  public final static native void Context_processDistractedDriving__SWIG_1(long jarg1, Context jarg1_, int jarg2);
  public final static native void Context_processCarEntry(long jarg1, Context jarg1_);
  /**
   * Point of entry takes a boolean flag, and like the other overloaded pairs its shorter form
   * leaves out the trailing long.
   */
  public final static native void Context_processPointOfEntry__SWIG_0(long jarg1, Context jarg1_, boolean jarg2, long jarg3);
  public final static native void Context_processPointOfEntry__SWIG_1(long jarg1, Context jarg1_, boolean jarg2);
  public final static native void Context_processTransportationExit(long jarg1, Context jarg1_);
  public final static native void Context_processCarExit(long jarg1, Context jarg1_);
  public final static native void Context_processIdle(long jarg1, Context jarg1_);
  public final static native void Context_processWalking(long jarg1, Context jarg1_);
  /**
   * Takes only an int after the context, with no metadata object, unlike processCrash above, which
   * needs a full SALEventMetaData handle.
   */
  public final static native void Context_processCrashGPS(long jarg1, Context jarg1_, int jarg2);
  public final static native void Context_processGPSFalseAlarm(long jarg1, Context jarg1_);
  public final static native void Context_resetGPS(long jarg1, Context jarg1_);
  /**
   * Takes a single double; NaN and infinite values are legal Java doubles and cross JNI untouched,
   * since nothing here filters them.
   */
  public final static native void Context_processSpeedSmoothing(long jarg1, Context jarg1_, double jarg2);
  public final static native void Context_reset(long jarg1, Context jarg1_);
  /**
   * setNextState, getNextState and changeState all move states as long handles, so a value from
   * getCurrentState or getNextState fits any of them directly, and Java never looks inside that
   * value.
   */
  public final static native void Context_setNextState(long jarg1, Context jarg1_, long jarg2);
  public final static native long Context_getNextState(long jarg1, Context jarg1_);
  public final static native void Context_changeState(long jarg1, Context jarg1_, long jarg2);
  /**
   * Takes two handles, each paired with its wrapper, so both the SALSensorData and SALDetections
   * Java objects stay reachable until the native call returns, even if the caller holds no other
   * reference to them.
   */
  public final static native void Context_extractAndResetDetections(long jarg1, Context jarg1_, long jarg2, SALSensorData jarg2_, long jarg3, SALDetections jarg3_);
  /**
   * Takes only the raw handle, with no wrapper argument, so it can be called from cleanup code
   * that has kept just the address; nothing in this class records that a handle was passed here,
   * so any later use of it has to be prevented by the caller.
   */
  public final static native void delete_Context(long jarg1);
  /**
   * Ten status constants follow, each fetched from native code on each call; they are plain ints,
   * so a Java switch cannot use them as case labels and has to compare with if/else or store them
   * first.
   */
  public final static native int SA_SUCCESS_get();
  public final static native int SA_NOT_INITIALIZED_get();
  public final static native int SA_PARAM_ERR_get();
  public final static native int SA_MEMORY_ERR_get();
  public final static native int SA_FILE_IO_ERR_get();
  public final static native int SA_FILE_READ_ERR_get();
  public final static native int SA_SIGNALDETECTION_ERR_get();
  public final static native int SA_UNKNOWN_ERR_get();
  public final static native int SA_CARID_INVALID_SAMPLINGRATE_get();
  public final static native int SA_SENSOR_CONFIG_NOT_SUPPORTED_get();
  /**
   * Two ways to build the library object: an int plus a configuration handle and its wrapper, or
   * the int alone. Both return the new object's handle, which every SensorAnalysisLibrary_ method
   * below takes as its first argument.
   */
  public final static native long new_SensorAnalysisLibrary__SWIG_0(int jarg1, long jarg2, SALConfiguration jarg2_);
  public final static native long new_SensorAnalysisLibrary__SWIG_1(int jarg1);
  /**
   * Returns an int result, not a boolean or an exception, so a failure from native code reaches
   * Java only through this value and the caller has to check it.
   */
  public final static native int SensorAnalysisLibrary_SALInit(long jarg1, SensorAnalysisLibrary jarg1_, long jarg2, SALConfiguration jarg2_);
  /**
   * The main per-sample entry point takes the library handle, a sensor data handle and a
   * detections handle, each with its wrapper, so all three Java objects stay reachable for the
   * whole call.
   */
  public final static native int SensorAnalysisLibrary_SALAnalyze(long jarg1, SensorAnalysisLibrary jarg1_, long jarg2, SALSensorData jarg2_, long jarg3, SALDetections jarg3_);
  public final static native void SensorAnalysisLibrary_deleteMotBuffer(long jarg1, SensorAnalysisLibrary jarg1_);
  /**
   * Has no library handle parameter; its first argument is the score parameters handle, so a score
   * can be computed from just a SALScoreParameters and a SALScoreWeightParameters object without
   * creating a SensorAnalysisLibrary at all.
   */
  public final static native double SensorAnalysisLibrary_SALGetScore(long jarg1, SALScoreParameters jarg1_, long jarg2, SALScoreWeightParameters jarg2_);
  /**
   * The only method in the class that returns a Java array; its length and the meaning of each
   * long in it are set on the native side, and nothing here tells whether a new array is made on
   * each call.
   */
  public final static native long[] SensorAnalysisLibrary_SALGetSensorDataBufferJNIHelper(long jarg1, SensorAnalysisLibrary jarg1_);
  /**
   * SALReset comes in two forms, with or without a configuration handle, and both return an int
   * result like SALInit does.
   */
  public final static native int SensorAnalysisLibrary_SALReset__SWIG_0(long jarg1, SensorAnalysisLibrary jarg1_, long jarg2, SALConfiguration jarg2_);
  public final static native int SensorAnalysisLibrary_SALReset__SWIG_1(long jarg1, SensorAnalysisLibrary jarg1_);
  public final static native int SensorAnalysisLibrary_SALResetGPS(long jarg1, SensorAnalysisLibrary jarg1_);
  public final static native int SensorAnalysisLibrary_updateConfigurationParameters(long jarg1, SensorAnalysisLibrary jarg1_, long jarg2, SALConfiguration jarg2_);
  /**
   * Returns a long handle, not a Java object; its fields are read through the SALVersionInfo_*_get
   * methods below, which each need this handle together with a SALVersionInfo wrapper.
   */
  public final static native long SensorAnalysisLibrary_getSALVersionInfo(long jarg1, SensorAnalysisLibrary jarg1_);
  public final static native double SensorAnalysisLibrary_getSamplingRate(long jarg1, SensorAnalysisLibrary jarg1_);
  public final static native boolean SensorAnalysisLibrary_isInitialized(long jarg1, SensorAnalysisLibrary jarg1_);
  public final static native int SensorAnalysisLibrary_SALSetLogConfig(long jarg1, SensorAnalysisLibrary jarg1_, long jarg2, SALLogConfiguration jarg2_);
  /**
   * Log writes come as a String plus an int, or as a String alone; they return nothing, so a write
   * that fails on the native side cannot be detected from Java through these calls.
   */
  public final static native void SensorAnalysisLibrary_SALLogWrite__SWIG_0(long jarg1, SensorAnalysisLibrary jarg1_, String jarg2, int jarg3);
  public final static native void SensorAnalysisLibrary_SALLogWrite__SWIG_1(long jarg1, SensorAnalysisLibrary jarg1_, String jarg2);
  public final static native boolean SensorAnalysisLibrary_SALIsLoggingEnabled(long jarg1, SensorAnalysisLibrary jarg1_);
  /**
   * Unlike the log write methods, opening a new log file reports its outcome as a boolean, so
   * callers can branch on it directly.
   */
  public final static native boolean SensorAnalysisLibrary_openNewLogFile(long jarg1, SensorAnalysisLibrary jarg1_, String jarg2);
  public final static native void SensorAnalysisLibrary_closeLogFile(long jarg1, SensorAnalysisLibrary jarg1_);
  public final static native void delete_SensorAnalysisLibrary(long jarg1);
  /**
   * The configuration fields below are plain ints and booleans, so nothing in Java checks that an
   * int field holds one of the constants read at the end of this class; any int reaches native
   * code as given.
   */
  public final static native long new_SALConfiguration();
  public final static native void SALConfiguration_ePlatform_set(long jarg1, SALConfiguration jarg1_, int jarg2);
  public final static native int SALConfiguration_ePlatform_get(long jarg1, SALConfiguration jarg1_);
  public final static native void SALConfiguration_eActivatedSensors_set(long jarg1, SALConfiguration jarg1_, int jarg2);
  public final static native int SALConfiguration_eActivatedSensors_get(long jarg1, SALConfiguration jarg1_);
  public final static native void SALConfiguration_eDeactivateEvents_set(long jarg1, SALConfiguration jarg1_, int jarg2);
  public final static native int SALConfiguration_eDeactivateEvents_get(long jarg1, SALConfiguration jarg1_);
  public final static native void SALConfiguration_leftSideDriver_set(long jarg1, SALConfiguration jarg1_, boolean jarg2);
  public final static native boolean SALConfiguration_leftSideDriver_get(long jarg1, SALConfiguration jarg1_);
  public final static native void SALConfiguration_dClass_set(long jarg1, SALConfiguration jarg1_, int jarg2);
  public final static native int SALConfiguration_dClass_get(long jarg1, SALConfiguration jarg1_);
  public final static native void SALConfiguration_eAvailableSensorsOnDevice_set(long jarg1, SALConfiguration jarg1_, int jarg2);
  public final static native int SALConfiguration_eAvailableSensorsOnDevice_get(long jarg1, SALConfiguration jarg1_);
  /**
   * The minimum and maximum radius are set by separate calls, and no Java code ties them together,
   * so a minimum larger than the maximum is not rejected here.
   */
  public final static native void SALConfiguration_minRegionRadius_set(long jarg1, SALConfiguration jarg1_, int jarg2);
  public final static native int SALConfiguration_minRegionRadius_get(long jarg1, SALConfiguration jarg1_);
  public final static native void SALConfiguration_maxRegionRadius_set(long jarg1, SALConfiguration jarg1_, int jarg2);
  public final static native int SALConfiguration_maxRegionRadius_get(long jarg1, SALConfiguration jarg1_);
  public final static native void delete_SALConfiguration(long jarg1);
  public final static native long new_SALLogConfiguration();
  public final static native void SALLogConfiguration_logCat_set(long jarg1, SALLogConfiguration jarg1_, int jarg2);
  public final static native int SALLogConfiguration_logCat_get(long jarg1, SALLogConfiguration jarg1_);
  /**
   * logEvents is a long field while the SAL_LOG_EVENTS_ accessors return int; passing such an int
   * widens it to long with sign extension, so an int of -1 becomes a long with all 64 bits set,
   * and not 0x00000000FFFFFFFF.
   */
  public final static native void SALLogConfiguration_logEvents_set(long jarg1, SALLogConfiguration jarg1_, long jarg2);
  public final static native long SALLogConfiguration_logEvents_get(long jarg1, SALLogConfiguration jarg1_);
  public final static native void SALLogConfiguration_logFileWritesAllowed_set(long jarg1, SALLogConfiguration jarg1_, boolean jarg2);
  public final static native boolean SALLogConfiguration_logFileWritesAllowed_get(long jarg1, SALLogConfiguration jarg1_);
  public final static native void SALLogConfiguration_logOutsideCarMode_set(long jarg1, SALLogConfiguration jarg1_, boolean jarg2);
  public final static native boolean SALLogConfiguration_logOutsideCarMode_get(long jarg1, SALLogConfiguration jarg1_);
  public final static native void SALLogConfiguration_logSensorData_set(long jarg1, SALLogConfiguration jarg1_, boolean jarg2);
  public final static native boolean SALLogConfiguration_logSensorData_get(long jarg1, SALLogConfiguration jarg1_);
  public final static native void delete_SALLogConfiguration(long jarg1);
  /**
   * All five version fields are carried as long in both the setter and the getter, so a caller
   * that prints or compares them works with long values and not int.
   */
  public final static native long new_SALVersionInfo();
  public final static native void SALVersionInfo_major_set(long jarg1, SALVersionInfo jarg1_, long jarg2);
  public final static native long SALVersionInfo_major_get(long jarg1, SALVersionInfo jarg1_);
  public final static native void SALVersionInfo_minor_set(long jarg1, SALVersionInfo jarg1_, long jarg2);
  public final static native long SALVersionInfo_minor_get(long jarg1, SALVersionInfo jarg1_);
  public final static native void SALVersionInfo_subversion_set(long jarg1, SALVersionInfo jarg1_, long jarg2);
  public final static native long SALVersionInfo_subversion_get(long jarg1, SALVersionInfo jarg1_);
  public final static native void SALVersionInfo_build_set(long jarg1, SALVersionInfo jarg1_, long jarg2);
  public final static native long SALVersionInfo_build_get(long jarg1, SALVersionInfo jarg1_);
  public final static native void SALVersionInfo_branch_set(long jarg1, SALVersionInfo jarg1_, long jarg2);
  public final static native long SALVersionInfo_branch_get(long jarg1, SALVersionInfo jarg1_);
  public final static native void delete_SALVersionInfo(long jarg1);
  /**
   * Every score weight is an int with its own set/get pair; nothing in Java checks that the
   * weights sum to anything or stay within a range.
   */
  public final static native long new_SALScoreWeightParameters();
  public final static native void SALScoreWeightParameters_speeding_weight_set(long jarg1, SALScoreWeightParameters jarg1_, int jarg2);
  public final static native int SALScoreWeightParameters_speeding_weight_get(long jarg1, SALScoreWeightParameters jarg1_);
  public final static native void SALScoreWeightParameters_hard_braking_weight_set(long jarg1, SALScoreWeightParameters jarg1_, int jarg2);
  public final static native int SALScoreWeightParameters_hard_braking_weight_get(long jarg1, SALScoreWeightParameters jarg1_);
  public final static native void SALScoreWeightParameters_rapid_acceleration_weight_set(long jarg1, SALScoreWeightParameters jarg1_, int jarg2);
  public final static native int SALScoreWeightParameters_rapid_acceleration_weight_get(long jarg1, SALScoreWeightParameters jarg1_);
  public final static native void SALScoreWeightParameters_driver_handling_weight_set(long jarg1, SALScoreWeightParameters jarg1_, int jarg2);
  public final static native int SALScoreWeightParameters_driver_handling_weight_get(long jarg1, SALScoreWeightParameters jarg1_);
  public final static native void SALScoreWeightParameters_passenger_handling_weight_set(long jarg1, SALScoreWeightParameters jarg1_, int jarg2);
  public final static native int SALScoreWeightParameters_passenger_handling_weight_get(long jarg1, SALScoreWeightParameters jarg1_);
  public final static native void SALScoreWeightParameters_general_handling_weight_set(long jarg1, SALScoreWeightParameters jarg1_, int jarg2);
  public final static native int SALScoreWeightParameters_general_handling_weight_get(long jarg1, SALScoreWeightParameters jarg1_);
  public final static native void SALScoreWeightParameters_crash_weight_set(long jarg1, SALScoreWeightParameters jarg1_, int jarg2);
  public final static native int SALScoreWeightParameters_crash_weight_get(long jarg1, SALScoreWeightParameters jarg1_);
  public final static native void delete_SALScoreWeightParameters(long jarg1);
  /**
   * Score parameters mix double fields (durations and average delta) with int counts, so each
   * accessor has to be called with the matching Java type: a double literal passed to an int
   * setter does not compile without an explicit cast, and the cast truncates, for example 2.9
   * becomes 2.
   */
  public final static native long new_SALScoreParameters();
  public final static native void SALScoreParameters_trip_duration_set(long jarg1, SALScoreParameters jarg1_, double jarg2);
  public final static native double SALScoreParameters_trip_duration_get(long jarg1, SALScoreParameters jarg1_);
  public final static native void SALScoreParameters_speeding_count_set(long jarg1, SALScoreParameters jarg1_, int jarg2);
  public final static native int SALScoreParameters_speeding_count_get(long jarg1, SALScoreParameters jarg1_);
  public final static native void SALScoreParameters_hard_braking_count_set(long jarg1, SALScoreParameters jarg1_, int jarg2);
  public final static native int SALScoreParameters_hard_braking_count_get(long jarg1, SALScoreParameters jarg1_);
  public final static native void SALScoreParameters_rapid_acceleration_count_set(long jarg1, SALScoreParameters jarg1_, int jarg2);
  public final static native int SALScoreParameters_rapid_acceleration_count_get(long jarg1, SALScoreParameters jarg1_);
  public final static native void SALScoreParameters_avg_delta_over_speed_limit_set(long jarg1, SALScoreParameters jarg1_, double jarg2);
  public final static native double SALScoreParameters_avg_delta_over_speed_limit_get(long jarg1, SALScoreParameters jarg1_);
  public final static native void SALScoreParameters_driver_handling_in_motion_count_set(long jarg1, SALScoreParameters jarg1_, int jarg2);
  public final static native int SALScoreParameters_driver_handling_in_motion_count_get(long jarg1, SALScoreParameters jarg1_);
  public final static native void SALScoreParameters_generic_handling_in_motion_count_set(long jarg1, SALScoreParameters jarg1_, int jarg2);
  public final static native int SALScoreParameters_generic_handling_in_motion_count_get(long jarg1, SALScoreParameters jarg1_);
  public final static native void SALScoreParameters_total_speeding_duration_set(long jarg1, SALScoreParameters jarg1_, double jarg2);
  public final static native double SALScoreParameters_total_speeding_duration_get(long jarg1, SALScoreParameters jarg1_);
  public final static native void delete_SALScoreParameters(long jarg1);
  /**
   * Sensor data combines scalar fields, set and read by value, with struct fields that are set
   * from a handle plus wrapper and read back only as a long handle.
   */
  public final static native long new_SALSensorData();
  public final static native void SALSensorData_timestamp_set(long jarg1, SALSensorData jarg1_, double jarg2);
  public final static native double SALSensorData_timestamp_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_systime_set(long jarg1, SALSensorData jarg1_, double jarg2);
  public final static native double SALSensorData_systime_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_rawAcceleration_set(long jarg1, SALSensorData jarg1_, long jarg2, Vector3DStruct jarg2_);
  /**
   * Struct getters like this return a bare long handle and no Java object, so the caller has to
   * wrap the result itself before passing it to a method that also expects a Vector3DStruct
   * wrapper.
   */
  public final static native long SALSensorData_rawAcceleration_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_acceleration_set(long jarg1, SALSensorData jarg1_, long jarg2, Vector3DStruct jarg2_);
  public final static native long SALSensorData_acceleration_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_gyroData_set(long jarg1, SALSensorData jarg1_, long jarg2, Vector3DStruct jarg2_);
  public final static native long SALSensorData_gyroData_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_magneticField_set(long jarg1, SALSensorData jarg1_, long jarg2, Vector3DStruct jarg2_);
  public final static native long SALSensorData_magneticField_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_rawMag_set(long jarg1, SALSensorData jarg1_, long jarg2, Vector3DStruct jarg2_);
  public final static native long SALSensorData_rawMag_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_screenOn_set(long jarg1, SALSensorData jarg1_, boolean jarg2);
  public final static native boolean SALSensorData_screenOn_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_attitude_set(long jarg1, SALSensorData jarg1_, long jarg2, SALAttitude jarg2_);
  public final static native long SALSensorData_attitude_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_mot_set(long jarg1, SALSensorData jarg1_, long jarg2, SALMOT jarg2_);
  public final static native long SALSensorData_mot_get(long jarg1, SALSensorData jarg1_);
  /**
   * proximityValue is a short, so an int has to be cast, and values outside -32768 to 32767 wrap
   * around: for example (short) 40000 gives -25536.
   */
  public final static native void SALSensorData_proximityValue_set(long jarg1, SALSensorData jarg1_, short jarg2);
  public final static native short SALSensorData_proximityValue_get(long jarg1, SALSensorData jarg1_);
  /**
   * sdkReq is a single int field; the SDK_REQUESTS_ accessors near the end return ints of the same
   * type, and Java does no check on which values are passed.
   */
  public final static native void SALSensorData_sdkReq_set(long jarg1, SALSensorData jarg1_, int jarg2);
  public final static native int SALSensorData_sdkReq_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_location_set(long jarg1, SALSensorData jarg1_, long jarg2, SALLocation jarg2_);
  public final static native long SALSensorData_location_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_dSpeedingThreshold_set(long jarg1, SALSensorData jarg1_, double jarg2);
  public final static native double SALSensorData_dSpeedingThreshold_get(long jarg1, SALSensorData jarg1_);
  public final static native void SALSensorData_deviceHwDetection_set(long jarg1, SALSensorData jarg1_, long jarg2, SALDeviceActivityInfo jarg2_);
  public final static native long SALSensorData_deviceHwDetection_get(long jarg1, SALSensorData jarg1_);
  /**
   * Takes no handle at all and returns one long read from native code, so it describes no
   * particular SALSensorData instance.
   */
  public final static native long SALSensorDataSz_get();
  public final static native void delete_SALSensorData(long jarg1);
  /**
   * The vector has three double components, each with its own native call, so filling one vector
   * costs three JNI crossings.
   */
  public final static native long new_Vector3DStruct();
  public final static native void Vector3DStruct_x_set(long jarg1, Vector3DStruct jarg1_, double jarg2);
  public final static native double Vector3DStruct_x_get(long jarg1, Vector3DStruct jarg1_);
  public final static native void Vector3DStruct_y_set(long jarg1, Vector3DStruct jarg1_, double jarg2);
  public final static native double Vector3DStruct_y_get(long jarg1, Vector3DStruct jarg1_);
  public final static native void Vector3DStruct_z_set(long jarg1, Vector3DStruct jarg1_, double jarg2);
  public final static native double Vector3DStruct_z_get(long jarg1, Vector3DStruct jarg1_);
  public final static native void delete_Vector3DStruct(long jarg1);
  /**
   * The attitude has roll, pitch and yaw plus separate x, y, z and w doubles, each written by its
   * own call; no Java code keeps one group consistent with the other.
   */
  public final static native long new_SALAttitude();
  public final static native void SALAttitude_roll_set(long jarg1, SALAttitude jarg1_, double jarg2);
  public final static native double SALAttitude_roll_get(long jarg1, SALAttitude jarg1_);
  public final static native void SALAttitude_pitch_set(long jarg1, SALAttitude jarg1_, double jarg2);
  public final static native double SALAttitude_pitch_get(long jarg1, SALAttitude jarg1_);
  public final static native void SALAttitude_yaw_set(long jarg1, SALAttitude jarg1_, double jarg2);
  public final static native double SALAttitude_yaw_get(long jarg1, SALAttitude jarg1_);
  public final static native void SALAttitude_x_set(long jarg1, SALAttitude jarg1_, double jarg2);
  public final static native double SALAttitude_x_get(long jarg1, SALAttitude jarg1_);
  public final static native void SALAttitude_y_set(long jarg1, SALAttitude jarg1_, double jarg2);
  public final static native double SALAttitude_y_get(long jarg1, SALAttitude jarg1_);
  public final static native void SALAttitude_z_set(long jarg1, SALAttitude jarg1_, double jarg2);
  public final static native double SALAttitude_z_get(long jarg1, SALAttitude jarg1_);
  public final static native void SALAttitude_w_set(long jarg1, SALAttitude jarg1_, double jarg2);
  public final static native double SALAttitude_w_get(long jarg1, SALAttitude jarg1_);
  public final static native void delete_SALAttitude(long jarg1);
  /**
   * Mode-of-transportation records hold a double timestamp and two int fields; the same SALMOT
   * type is passed to Context_processModeOfTransportationReply and held by SALSensorData and
   * SALDetections.
   */
  public final static native long new_SALMOT();
  public final static native void SALMOT_timestamp_set(long jarg1, SALMOT jarg1_, double jarg2);
  public final static native double SALMOT_timestamp_get(long jarg1, SALMOT jarg1_);
  public final static native void SALMOT_motType_set(long jarg1, SALMOT jarg1_, int jarg2);
  public final static native int SALMOT_motType_get(long jarg1, SALMOT jarg1_);
  public final static native void SALMOT_motOrigin_set(long jarg1, SALMOT jarg1_, int jarg2);
  public final static native int SALMOT_motOrigin_get(long jarg1, SALMOT jarg1_);
  public final static native void delete_SALMOT(long jarg1);
  /**
   * Each of the location's ten fields needs its own native call, so filling a location costs ten
   * JNI crossings.
   */
  public final static native long new_SALLocation();
  public final static native void SALLocation_locTimestamp_set(long jarg1, SALLocation jarg1_, double jarg2);
  public final static native double SALLocation_locTimestamp_get(long jarg1, SALLocation jarg1_);
  public final static native void SALLocation_lat_set(long jarg1, SALLocation jarg1_, double jarg2);
  public final static native double SALLocation_lat_get(long jarg1, SALLocation jarg1_);
  public final static native void SALLocation_lon_set(long jarg1, SALLocation jarg1_, double jarg2);
  public final static native double SALLocation_lon_get(long jarg1, SALLocation jarg1_);
  public final static native void SALLocation_alt_set(long jarg1, SALLocation jarg1_, double jarg2);
  public final static native double SALLocation_alt_get(long jarg1, SALLocation jarg1_);
  public final static native void SALLocation_horzAccuracy_set(long jarg1, SALLocation jarg1_, double jarg2);
  public final static native double SALLocation_horzAccuracy_get(long jarg1, SALLocation jarg1_);
  public final static native void SALLocation_vertAccuracy_set(long jarg1, SALLocation jarg1_, double jarg2);
  public final static native double SALLocation_vertAccuracy_get(long jarg1, SALLocation jarg1_);
  public final static native void SALLocation_bearing_set(long jarg1, SALLocation jarg1_, double jarg2);
  public final static native double SALLocation_bearing_get(long jarg1, SALLocation jarg1_);
  public final static native void SALLocation_speed_set(long jarg1, SALLocation jarg1_, double jarg2);
  public final static native double SALLocation_speed_get(long jarg1, SALLocation jarg1_);
  /**
   * valid is kept as a separate boolean; the numeric fields can be set no matter how this flag is
   * set, since no Java code links them.
   */
  public final static native void SALLocation_valid_set(long jarg1, SALLocation jarg1_, boolean jarg2);
  public final static native boolean SALLocation_valid_get(long jarg1, SALLocation jarg1_);
  public final static native void SALLocation_eGpsMonitoringState_set(long jarg1, SALLocation jarg1_, int jarg2);
  public final static native int SALLocation_eGpsMonitoringState_get(long jarg1, SALLocation jarg1_);
  public final static native void delete_SALLocation(long jarg1);
  public final static native long new_SALSpeedingEventInfo();
  public final static native void SALSpeedingEventInfo_dExceedThreashold_set(long jarg1, SALSpeedingEventInfo jarg1_, double jarg2);
  public final static native double SALSpeedingEventInfo_dExceedThreashold_get(long jarg1, SALSpeedingEventInfo jarg1_);
  public final static native void delete_SALSpeedingEventInfo(long jarg1);
  /**
   * Holds two int fields and one boolean; the confidence is a plain int, so Java does not check it
   * against any constant.
   */
  public final static native long new_SALDeviceActivityInfo();
  public final static native void SALDeviceActivityInfo_deviceHwDetection_set(long jarg1, SALDeviceActivityInfo jarg1_, int jarg2);
  public final static native int SALDeviceActivityInfo_deviceHwDetection_get(long jarg1, SALDeviceActivityInfo jarg1_);
  public final static native void SALDeviceActivityInfo_deviceDetectionConfidence_set(long jarg1, SALDeviceActivityInfo jarg1_, int jarg2);
  public final static native int SALDeviceActivityInfo_deviceDetectionConfidence_get(long jarg1, SALDeviceActivityInfo jarg1_);
  public final static native void SALDeviceActivityInfo_bIsStationary_set(long jarg1, SALDeviceActivityInfo jarg1_, boolean jarg2);
  public final static native boolean SALDeviceActivityInfo_bIsStationary_get(long jarg1, SALDeviceActivityInfo jarg1_);
  public final static native void delete_SALDeviceActivityInfo(long jarg1);
  /**
   * The same SALSamplingRateInfo type backs two fields of SALDetections, samplingRateInfo and
   * carModeSamplingRateInfo, so one Java wrapper type serves both.
   */
  public final static native long new_SALSamplingRateInfo();
  public final static native void SALSamplingRateInfo_avgSamplingRate_set(long jarg1, SALSamplingRateInfo jarg1_, double jarg2);
  public final static native double SALSamplingRateInfo_avgSamplingRate_get(long jarg1, SALSamplingRateInfo jarg1_);
  public final static native void SALSamplingRateInfo_minSamplingRate_set(long jarg1, SALSamplingRateInfo jarg1_, double jarg2);
  public final static native double SALSamplingRateInfo_minSamplingRate_get(long jarg1, SALSamplingRateInfo jarg1_);
  public final static native void SALSamplingRateInfo_stdDev_set(long jarg1, SALSamplingRateInfo jarg1_, double jarg2);
  public final static native double SALSamplingRateInfo_stdDev_get(long jarg1, SALSamplingRateInfo jarg1_);
  public final static native void SALSamplingRateInfo_belowThresholdCount_set(long jarg1, SALSamplingRateInfo jarg1_, int jarg2);
  public final static native int SALSamplingRateInfo_belowThresholdCount_get(long jarg1, SALSamplingRateInfo jarg1_);
  public final static native void delete_SALSamplingRateInfo(long jarg1);
  /**
   * The byte count and the metaData String are separate fields with separate accessors; setting
   * one does not go through the other in Java, so callers set both explicitly.
   */
  public final static native long new_SALEventMetaData();
  public final static native void SALEventMetaData_numberOfMetaDataBytes_set(long jarg1, SALEventMetaData jarg1_, int jarg2);
  public final static native int SALEventMetaData_numberOfMetaDataBytes_get(long jarg1, SALEventMetaData jarg1_);
  public final static native void SALEventMetaData_metaData_set(long jarg1, SALEventMetaData jarg1_, String jarg2);
  public final static native String SALEventMetaData_metaData_get(long jarg1, SALEventMetaData jarg1_);
  public final static native void SALEventMetaData_eventConfidence_set(long jarg1, SALEventMetaData jarg1_, int jarg2);
  public final static native int SALEventMetaData_eventConfidence_get(long jarg1, SALEventMetaData jarg1_);
  public final static native void SALEventMetaData_eventSeverity_set(long jarg1, SALEventMetaData jarg1_, double jarg2);
  public final static native double SALEventMetaData_eventSeverity_get(long jarg1, SALEventMetaData jarg1_);
  /**
   * The metadata holds a nested location that is set from a handle plus wrapper and read back as a
   * bare handle, in the same way as the struct fields of SALSensorData.
   */
  public final static native void SALEventMetaData_loc_set(long jarg1, SALEventMetaData jarg1_, long jarg2, SALLocation jarg2_);
  public final static native long SALEventMetaData_loc_get(long jarg1, SALEventMetaData jarg1_);
  public final static native void SALEventMetaData_startTime_set(long jarg1, SALEventMetaData jarg1_, double jarg2);
  public final static native double SALEventMetaData_startTime_get(long jarg1, SALEventMetaData jarg1_);
  public final static native void delete_SALEventMetaData(long jarg1);
  /**
   * handlingSeverity is a short, so a larger int is narrowed when cast before this setter; for
   * example (short) 70000 gives 4464.
   */
  public final static native long new_SALHandlingEventInfo();
  public final static native void SALHandlingEventInfo_eHandlingState_set(long jarg1, SALHandlingEventInfo jarg1_, int jarg2);
  public final static native int SALHandlingEventInfo_eHandlingState_get(long jarg1, SALHandlingEventInfo jarg1_);
  public final static native void SALHandlingEventInfo_handlingSeverity_set(long jarg1, SALHandlingEventInfo jarg1_, short jarg2);
  public final static native short SALHandlingEventInfo_handlingSeverity_get(long jarg1, SALHandlingEventInfo jarg1_);
  public final static native void delete_SALHandlingEventInfo(long jarg1);
  /**
   * The raw buffer data pairs an int size with a String buffer, and adds a car mode flag that
   * SALDetections also has as its own field.
   */
  public final static native long new_SALRawBufferData();
  public final static native void SALRawBufferData_motLocationsDataBufferSize_set(long jarg1, SALRawBufferData jarg1_, int jarg2);
  public final static native int SALRawBufferData_motLocationsDataBufferSize_get(long jarg1, SALRawBufferData jarg1_);
  public final static native void SALRawBufferData_motLocationsDataBuffer_set(long jarg1, SALRawBufferData jarg1_, String jarg2);
  public final static native String SALRawBufferData_motLocationsDataBuffer_get(long jarg1, SALRawBufferData jarg1_);
  public final static native void SALRawBufferData_carModeActive_set(long jarg1, SALRawBufferData jarg1_, boolean jarg2);
  public final static native boolean SALRawBufferData_carModeActive_get(long jarg1, SALRawBufferData jarg1_);
  public final static native void delete_SALRawBufferData(long jarg1);
  /**
   * SALDetections is the richest structure here, mixing a long events field, nested structs
   * reached through handles, int sensor fields, booleans and String buffers, each with its own
   * set/get pair.
   */
  public final static native long new_SALDetections();
  /**
   * eventsDetected is a long, while the SAL_*_EVENT_ accessors at the end return int, so
   * comparisons or masks against them widen the int with sign extension first.
   */
  public final static native void SALDetections_eventsDetected_set(long jarg1, SALDetections jarg1_, long jarg2);
  public final static native long SALDetections_eventsDetected_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_eventMetadata_set(long jarg1, SALDetections jarg1_, long jarg2, SALEventMetaData jarg2_);
  public final static native long SALDetections_eventMetadata_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_entryStateInfo_set(long jarg1, SALDetections jarg1_, int jarg2);
  public final static native int SALDetections_entryStateInfo_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_speedingEventInfo_set(long jarg1, SALDetections jarg1_, long jarg2, SALSpeedingEventInfo jarg2_);
  public final static native long SALDetections_speedingEventInfo_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_handlingStateInfo_set(long jarg1, SALDetections jarg1_, long jarg2, SALHandlingEventInfo jarg2_);
  public final static native long SALDetections_handlingStateInfo_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_samplingRateInfo_set(long jarg1, SALDetections jarg1_, long jarg2, SALSamplingRateInfo jarg2_);
  public final static native long SALDetections_samplingRateInfo_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_carModeSamplingRateInfo_set(long jarg1, SALDetections jarg1_, long jarg2, SALSamplingRateInfo jarg2_);
  public final static native long SALDetections_carModeSamplingRateInfo_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_mot_set(long jarg1, SALDetections jarg1_, long jarg2, SALMOT jarg2_);
  public final static native long SALDetections_mot_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_handlingDetected_set(long jarg1, SALDetections jarg1_, boolean jarg2);
  public final static native boolean SALDetections_handlingDetected_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_carModeActive_set(long jarg1, SALDetections jarg1_, boolean jarg2);
  public final static native boolean SALDetections_carModeActive_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_correctedLocation_set(long jarg1, SALDetections jarg1_, long jarg2, SALLocation jarg2_);
  public final static native long SALDetections_correctedLocation_get(long jarg1, SALDetections jarg1_);
  /**
   * Two separate int fields are kept for sensors now needed and no longer needed; no Java code
   * makes them exclusive of each other.
   */
  public final static native void SALDetections_sensorsNowNeeded_set(long jarg1, SALDetections jarg1_, int jarg2);
  public final static native int SALDetections_sensorsNowNeeded_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_sensorsNoLongerNeeded_set(long jarg1, SALDetections jarg1_, int jarg2);
  public final static native int SALDetections_sensorsNoLongerNeeded_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_bufferData_set(long jarg1, SALDetections jarg1_, long jarg2, SALRawBufferData jarg2_);
  public final static native long SALDetections_bufferData_get(long jarg1, SALDetections jarg1_);
  /**
   * Each String buffer in SALDetections sits beside an int size field with its own accessors, so
   * the Java string length and the stored size are two distinct values.
   */
  public final static native void SALDetections_sensorDataBufferSize_set(long jarg1, SALDetections jarg1_, int jarg2);
  public final static native int SALDetections_sensorDataBufferSize_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_sensorDataBuffer_set(long jarg1, SALDetections jarg1_, String jarg2);
  public final static native String SALDetections_sensorDataBuffer_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_speeding_set(long jarg1, SALDetections jarg1_, boolean jarg2);
  public final static native boolean SALDetections_speeding_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_motBufferSize_set(long jarg1, SALDetections jarg1_, int jarg2);
  public final static native int SALDetections_motBufferSize_get(long jarg1, SALDetections jarg1_);
  public final static native void SALDetections_motBuffer_set(long jarg1, SALDetections jarg1_, String jarg2);
  public final static native String SALDetections_motBuffer_get(long jarg1, SALDetections jarg1_);
  public final static native void delete_SALDetections(long jarg1);
  /**
   * Sensor constants follow; like every upper-case _get accessor in this class, each returns an
   * int fetched from native code on each call.
   */
  public final static native int NATIVE_ACTIVITY_MONITOR_get();
  public final static native int MOTION_MONITOR_SENSOR_get();
  public final static native int PROXIMITY_MONITOR_SENSOR_get();
  public final static native int RAW_ACCELEROMETER_get();
  public final static native int CORRECTED_ACCELEROMETER_get();
  public final static native int GYROSCOPE_SENSOR_get();
  public final static native int MAGNETOMETER_SENSOR_get();
  public final static native int SCREEN_ON_OFF_get();
  public final static native int TAB_get();
  public final static native int GPS_SENSOR_get();
  public final static native int GPS_TIMEOUT_get();
  public final static native int SENSORS_NONE_get();
  /**
   * Deactivation and event constants come next; all of them are ints, while eventsDetected and
   * logEvents are long fields, so using them together involves widening.
   */
  public final static native int SAL_DEACTIVATE_NONE_get();
  public final static native int SAL_EVENTS_NONE_get();
  public final static native int SAL_EVENTS_PROCESSING_get();
  public final static native int SAL_EVENTS_MOT_get();
  public final static native int SAL_EVENTS_CARENTRY_get();
  public final static native int SAL_EVENTS_TAP_get();
  public final static native int SAL_EVENTS_IMPACTWARNING_get();
  public final static native int SAL_EVENTS_CRASHDECISION_get();
  public final static native int SAL_EVENTS_POTENTIALCRASH_get();
  public final static native int SAL_EVENTS_LANECHANGE_get();
  public final static native int SAL_EVENTS_HARDBRAKE_get();
  public final static native int SAL_EVENTS_HARDTURN_get();
  public final static native int SAL_EVENTS_RAPIDACCEL_get();
  /**
   * Log event constants are ints; the logEvents field they sit beside is a long, so the
   * int-to-long sign extension noted at the logEvents setter applies.
   */
  public final static native int SAL_LOG_EVENTS_NONE_get();
  public final static native int SAL_LOG_EVENTS_GENERAL_get();
  public final static native int SAL_LOG_EVENTS_SENSORDATA_get();
  public final static native int SAL_LOG_EVENTS_DETECTION_get();
  public final static native int SAL_LOG_EVENTS_HARDTURN_get();
  public final static native int SAL_LOG_EVENTS_HARDBRAKE_get();
  public final static native int SAL_LOG_EVENTS_RAPIDACCEL_get();
  public final static native int SAL_LOG_EVENTS_LANECHANGE_get();
  public final static native int SAL_LOG_EVENTS_TAP_DETECTION_get();
  public final static native int SAL_LOG_EVENTS_POINTOFENTRY_get();
  public final static native int SAL_LOG_EVENTS_CARENTRY_get();
  public final static native int SAL_LOG_EVENTS_CAREXIT_get();
  public final static native int SAL_LOG_EVENTS_SPEEDING_get();
  public final static native int SAL_LOG_EVENTS_SCORE_get();
  public final static native int SAL_LOG_EVENTS_CRASH_get();
  public final static native int SAL_LOG_EVENTS_POWERMGMT_get();
  public final static native int SAL_LOG_EVENTS_DISTRACTEDDRIVING_get();
  public final static native int SAL_LOG_EVENTS_CLASSIFIER_get();
  public final static native int SAL_LOG_EVENTS_APP_get();
  public final static native int SAL_LOG_EVENTS_ALL_get();
  /**
   * Platform constants, read at run time like the others; the ePlatform field they sit beside is a
   * plain int and is not checked against them.
   */
  public final static native int ANDROID_DEVICE_get();
  public final static native int iOS_get();
  public final static native int SMARTPHONE_get();
  /**
   * Log category constants are ints with the same type as the logCat field, so no conversion is
   * needed when they are used together.
   */
  public final static native int SAL_LOG_CATEGORY_NONE_get();
  public final static native int SAL_LOG_CATEGORY_DEBUG_get();
  public final static native int SAL_LOG_CATEGORY_INFO_get();
  public final static native int SAL_LOG_CATEGORY_ERROR_get();
  public final static native int SAL_LOG_CATEGORY_ALL_get();
  /**
   * Request constants are ints with the same type as the sdkReq field of SALSensorData; nothing in
   * Java checks combinations of them.
   */
  public final static native int SDK_REQUESTS_NONE_get();
  public final static native int SDK_REQUESTS_DISABLE_CAR_EXIT_DETECTION_get();
  public final static native int SDK_REQUESTS_DISABLE_AUTOMATIC_CARENTRY_get();
  public final static native int SDK_REQUESTS_ENABLE_TAP_DETECTION_get();
  public final static native int SDK_REQUESTS_100HZ_ENABLED_get();
  public final static native int SDK_REQUESTS_MOT_ENABLED_get();
  public final static native int SDK_REQUESTS_MANUAL_CAREXIT_get();
  public final static native int SDK_REQUESTS_MANUAL_CARMODE_get();
  /**
   * Single constants for confidence, entry and handling come next; each is an int and each costs
   * one native call per read.
   */
  public final static native int DETECTION_CONFIDENCE_PENDING_get();
  public final static native int NO_ENTRY_get();
  public final static native int NO_HANDLING_get();
  /**
   * Event constants end the class; they are ints, while eventsDetected is a long, so they are
   * widened when compared against it.
   */
  public final static native int SAL_CRASH_EVENT_get();
  public final static native int SAL_SPEEDING_EVENT_get();
  public final static native int SAL_SAFESPEEDRESUMED_EVENT_get();
  public final static native int SAL_HARDBRAKE_EVENT_get();
  public final static native int SAL_RAPIDACCELERATION_EVENT_get();

}
