/*
 * Exposes a native struct of trip counts and durations to Java by its address. The public
 * constructor allocates an owned instance through SALJNI, each accessor pair reads or writes one
 * int or double field in native memory, and delete() releases it. No values are held in Java
 * fields, so every getter call crosses JNI and sees any change made natively.
 */
package com.dalritec.sal.wrappers;

public class SALScoreParameters {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Adopts an existing address without allocating. With cMemoryOwn false, delete() only zeroes the
   * pointer and never calls the native free.
   */
  protected SALScoreParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so a null object handed down to native code arrives as a zero
   * address.
   */
  protected static long getCPtr(SALScoreParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The ownership flag is cleared before the native free. If that call throws, a later
        // delete() sees the flag false and only zeroes swigCPtr instead of freeing the same
        // address again.
        swigCMemOwn = false;
        SALJNI.delete_SALScoreParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Passing this alongside swigCPtr keeps the wrapper referenced for the whole native call, so its
   * finalizer cannot free the struct mid-call.
   */
  public void setHard_braking_count(int value) {
    SALJNI.SALScoreParameters_hard_braking_count_set(swigCPtr, this, value);
  }

  public int getHard_braking_count() {
    return SALJNI.SALScoreParameters_hard_braking_count_get(swigCPtr, this);
  }

  public void setRapid_acceleration_count(int value) {
    SALJNI.SALScoreParameters_rapid_acceleration_count_set(swigCPtr, this, value);
  }

  public int getRapid_acceleration_count() {
    return SALJNI.SALScoreParameters_rapid_acceleration_count_get(swigCPtr, this);
  }

  public void setSpeeding_count(int value) {
    SALJNI.SALScoreParameters_speeding_count_set(swigCPtr, this, value);
  }

  public int getSpeeding_count() {
    return SALJNI.SALScoreParameters_speeding_count_get(swigCPtr, this);
  }

  public void setDriver_handling_in_motion_count(int value) {
    SALJNI.SALScoreParameters_driver_handling_in_motion_count_set(swigCPtr, this, value);
  }

  public int getDriver_handling_in_motion_count() {
    return SALJNI.SALScoreParameters_driver_handling_in_motion_count_get(swigCPtr, this);
  }

  public void setGeneric_handling_in_motion_count(int value) {
    SALJNI.SALScoreParameters_generic_handling_in_motion_count_set(swigCPtr, this, value);
  }

  public int getGeneric_handling_in_motion_count() {
    return SALJNI.SALScoreParameters_generic_handling_in_motion_count_get(swigCPtr, this);
  }

  public void setTotal_speeding_duration(double value) {
    SALJNI.SALScoreParameters_total_speeding_duration_set(swigCPtr, this, value);
  }

  public double getTotal_speeding_duration() {
    return SALJNI.SALScoreParameters_total_speeding_duration_get(swigCPtr, this);
  }

  public void setAvg_delta_over_speed_limit(double value) {
    SALJNI.SALScoreParameters_avg_delta_over_speed_limit_set(swigCPtr, this, value);
  }

  public double getAvg_delta_over_speed_limit() {
    return SALJNI.SALScoreParameters_avg_delta_over_speed_limit_get(swigCPtr, this);
  }

  public void setTrip_duration(double value) {
    SALJNI.SALScoreParameters_trip_duration_set(swigCPtr, this, value);
  }

  public double getTrip_duration() {
    return SALJNI.SALScoreParameters_trip_duration_get(swigCPtr, this);
  }

  public SALScoreParameters() {
    this(SALJNI.new_SALScoreParameters(), true);
  }

}
