/*
 * Wraps a native struct holding a single double field, dExceedThreashold. The public constructor
 * allocates and owns it, the accessors read and write that field over JNI, and delete() frees it
 * once.
 */
package com.dalritec.sal.wrappers;

public class SALSpeedingEventInfo {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected SALSpeedingEventInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SALSpeedingEventInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SALJNI.delete_SALSpeedingEventInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDExceedThreashold(double value) {
    SALJNI.SALSpeedingEventInfo_dExceedThreashold_set(swigCPtr, this, value);
  }

  public double getDExceedThreashold() {
    return SALJNI.SALSpeedingEventInfo_dExceedThreashold_get(swigCPtr, this);
  }

  /**
   * This is an owned allocation, freed by delete() or, if that is never called, by finalize().
   */
  public SALSpeedingEventInfo() {
    this(SALJNI.new_SALSpeedingEventInfo(), true);
  }

}
