/*
 * Wraps a native struct of sampling-rate statistics that is reached through the address in
 * swigCPtr. The public constructor allocates it over JNI and owns it, each getter and setter reads
 * or writes one field through SALJNI, and delete() or finalization frees it at most once.
 */
package com.dalritec.sal.wrappers;

public class SALSamplingRateInfo {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected SALSamplingRateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SALSamplingRateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Repeat calls do nothing, because after the first call swigCPtr is 0, and that includes the
   * call made from finalize(). The native free runs only when this wrapper owns the memory.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SALJNI.delete_SALSamplingRateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setAvgSamplingRate(double value) {
    SALJNI.SALSamplingRateInfo_avgSamplingRate_set(swigCPtr, this, value);
  }

  public double getAvgSamplingRate() {
    return SALJNI.SALSamplingRateInfo_avgSamplingRate_get(swigCPtr, this);
  }

  public void setStdDev(double value) {
    SALJNI.SALSamplingRateInfo_stdDev_set(swigCPtr, this, value);
  }

  public double getStdDev() {
    return SALJNI.SALSamplingRateInfo_stdDev_get(swigCPtr, this);
  }

  public void setMinSamplingRate(double value) {
    SALJNI.SALSamplingRateInfo_minSamplingRate_set(swigCPtr, this, value);
  }

  public double getMinSamplingRate() {
    return SALJNI.SALSamplingRateInfo_minSamplingRate_get(swigCPtr, this);
  }

  public void setBelowThresholdCount(int value) {
    SALJNI.SALSamplingRateInfo_belowThresholdCount_set(swigCPtr, this, value);
  }

  public int getBelowThresholdCount() {
    return SALJNI.SALSamplingRateInfo_belowThresholdCount_get(swigCPtr, this);
  }

  public SALSamplingRateInfo() {
    this(SALJNI.new_SALSamplingRateInfo(), true);
  }

}
