/*
 * Carries seven integer weights in a native struct reached through swigCPtr. Each set and get pair
 * moves one int across JNI, the no-argument constructor allocates and owns the struct, and
 * delete() frees it at most once.
 */
package com.dalritec.sal.wrappers;

public class SALScoreWeightParameters {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Adopts an existing address without allocating, and cMemoryOwn alone decides whether delete()
   * frees it. Two owning wrappers over one address would therefore each free it.
   */
  protected SALScoreWeightParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SALScoreWeightParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the garbage collector release native memory that was never deleted by hand. Because
   * delete() zeroes swigCPtr, an explicit delete() followed by finalization frees only once.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SALJNI.delete_SALScoreWeightParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The int is stored as given, with no range check on the Java side, so negative or very large
   * weights reach native code unchanged.
   */
  public void setCrash_weight(int value) {
    SALJNI.SALScoreWeightParameters_crash_weight_set(swigCPtr, this, value);
  }

  public int getCrash_weight() {
    return SALJNI.SALScoreWeightParameters_crash_weight_get(swigCPtr, this);
  }

  public void setSpeeding_weight(int value) {
    SALJNI.SALScoreWeightParameters_speeding_weight_set(swigCPtr, this, value);
  }

  public int getSpeeding_weight() {
    return SALJNI.SALScoreWeightParameters_speeding_weight_get(swigCPtr, this);
  }

  public void setHard_braking_weight(int value) {
    SALJNI.SALScoreWeightParameters_hard_braking_weight_set(swigCPtr, this, value);
  }

  public int getHard_braking_weight() {
    return SALJNI.SALScoreWeightParameters_hard_braking_weight_get(swigCPtr, this);
  }

  public void setDriver_handling_weight(int value) {
    SALJNI.SALScoreWeightParameters_driver_handling_weight_set(swigCPtr, this, value);
  }

  public int getDriver_handling_weight() {
    return SALJNI.SALScoreWeightParameters_driver_handling_weight_get(swigCPtr, this);
  }

  public void setGeneral_handling_weight(int value) {
    SALJNI.SALScoreWeightParameters_general_handling_weight_set(swigCPtr, this, value);
  }

  public int getGeneral_handling_weight() {
    return SALJNI.SALScoreWeightParameters_general_handling_weight_get(swigCPtr, this);
  }

  public void setPassenger_handling_weight(int value) {
    SALJNI.SALScoreWeightParameters_passenger_handling_weight_set(swigCPtr, this, value);
  }

  public int getPassenger_handling_weight() {
    return SALJNI.SALScoreWeightParameters_passenger_handling_weight_get(swigCPtr, this);
  }

  public void setRapid_acceleration_weight(int value) {
    SALJNI.SALScoreWeightParameters_rapid_acceleration_weight_set(swigCPtr, this, value);
  }

  public int getRapid_acceleration_weight() {
    return SALJNI.SALScoreWeightParameters_rapid_acceleration_weight_get(swigCPtr, this);
  }

  public SALScoreWeightParameters() {
    this(SALJNI.new_SALScoreWeightParameters(), true);
  }

}
