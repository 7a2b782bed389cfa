/*
 * Wraps a native device-activity record: a stationary flag plus hardware-detection and
 * detection-confidence enums, each read and written through SALJNI calls keyed by swigCPtr. Enum
 * values cross as integers via swigValue() and come back through swigToEnum(). The native record
 * is freed at most once through delete(), which finalize() also reaches, and only if this wrapper
 * owns it.
 */
package com.dalritec.sal.wrappers;

public class SALDeviceActivityInfo {
  /**
   * Whether delete() must free the native record; false for wrappers built around addresses owned
   * elsewhere.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address, or 0L after delete().
   */
  private transient long swigCPtr;
  
  protected SALDeviceActivityInfo(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(SALDeviceActivityInfo obj)
  {
    // A null wrapper maps to 0L.
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  protected void finalize()
  {
    delete();
  }
  
  /**
   * Synchronized and idempotent: the owner flag is cleared before the free and the address is
   * zeroed, so a second call or a later finalize() does nothing.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SALJNI.delete_SALDeviceActivityInfo(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setBIsStationary(boolean value)
  {
    SALJNI.SALDeviceActivityInfo_bIsStationary_set(swigCPtr, this, value);
  }
  
  public boolean getBIsStationary()
  {
    return SALJNI.SALDeviceActivityInfo_bIsStationary_get(swigCPtr, this);
  }
  
  public void setDeviceHwDetection(SAL_DEVICE_HW_DETECTIONS value)
  {
    // A null enum throws NullPointerException before the native call.
    SALJNI.SALDeviceActivityInfo_deviceHwDetection_set(swigCPtr, this, value.swigValue());
  }
  
  public SAL_DEVICE_HW_DETECTIONS getDeviceHwDetection()
  {
    return SAL_DEVICE_HW_DETECTIONS.swigToEnum(SALJNI.SALDeviceActivityInfo_deviceHwDetection_get(swigCPtr, this));
  }
  
  public void setDeviceDetectionConfidence(SAL_DEVICE_DETECTION_CONFIDENCE value)
  {
    SALJNI.SALDeviceActivityInfo_deviceDetectionConfidence_set(swigCPtr, this, value.swigValue());
  }
  
  public SAL_DEVICE_DETECTION_CONFIDENCE getDeviceDetectionConfidence()
  {
    return SAL_DEVICE_DETECTION_CONFIDENCE.swigToEnum(SALJNI.SALDeviceActivityInfo_deviceDetectionConfidence_get(swigCPtr, this));
  }
  
  public SALDeviceActivityInfo()
  {
    // Allocates a new native record and owns it.
    this(SALJNI.new_SALDeviceActivityInfo(), true);
  }
}
