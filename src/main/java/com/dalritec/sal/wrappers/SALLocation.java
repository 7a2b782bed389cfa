/*
 * Wraps a native location record: a GPS-monitoring enum, a validity flag, and doubles for
 * latitude, longitude, altitude, bearing, both accuracies, speed and timestamp. No values are
 * cached in Java; each getter reads the native field through SALJNI using swigCPtr. SALDetections
 * and SALEventMetaData hand out non-owning SALLocation wrappers, while wrappers built by the
 * public constructor own their record and free it in delete() or finalize().
 */
package com.dalritec.sal.wrappers;

public class SALLocation {
  /**
   * Whether delete() frees the native record; false for locations obtained from another record's
   * getter.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address, or 0L after delete().
   */
  private transient long swigCPtr;
  
  protected SALLocation(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(SALLocation obj)
  {
    // A null wrapper maps to 0L, which setCorrectedLocation() and setLoc() pass to native code.
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  protected void finalize()
  {
    delete();
  }
  
  public synchronized void delete()
  {
    // Zeroing the address and dropping ownership makes repeated delete() or finalize() calls free
    // nothing further.
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SALJNI.delete_SALLocation(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setEGpsMonitoringState(SAL_GPS_MONITORING_STATE value)
  {
    // A null state throws NullPointerException before the native call.
    SALJNI.SALLocation_eGpsMonitoringState_set(swigCPtr, this, value.swigValue());
  }
  
  public SAL_GPS_MONITORING_STATE getEGpsMonitoringState()
  {
    return SAL_GPS_MONITORING_STATE.swigToEnum(SALJNI.SALLocation_eGpsMonitoringState_get(swigCPtr, this));
  }
  
  public void setValid(boolean value)
  {
    // The valid flag is its own field; none of the coordinate setters change it.
    SALJNI.SALLocation_valid_set(swigCPtr, this, value);
  }
  
  public boolean getValid()
  {
    return SALJNI.SALLocation_valid_get(swigCPtr, this);
  }
  
  public void setLat(double value)
  {
    SALJNI.SALLocation_lat_set(swigCPtr, this, value);
  }
  
  public double getLat()
  {
    return SALJNI.SALLocation_lat_get(swigCPtr, this);
  }
  
  public void setLon(double value)
  {
    SALJNI.SALLocation_lon_set(swigCPtr, this, value);
  }
  
  public double getLon()
  {
    return SALJNI.SALLocation_lon_get(swigCPtr, this);
  }
  
  public void setAlt(double value)
  {
    SALJNI.SALLocation_alt_set(swigCPtr, this, value);
  }
  
  public double getAlt()
  {
    return SALJNI.SALLocation_alt_get(swigCPtr, this);
  }
  
  public void setBearing(double value)
  {
    SALJNI.SALLocation_bearing_set(swigCPtr, this, value);
  }
  
  public double getBearing()
  {
    return SALJNI.SALLocation_bearing_get(swigCPtr, this);
  }
  
  public void setHorzAccuracy(double value)
  {
    SALJNI.SALLocation_horzAccuracy_set(swigCPtr, this, value);
  }
  
  public double getHorzAccuracy()
  {
    return SALJNI.SALLocation_horzAccuracy_get(swigCPtr, this);
  }
  
  public void setVertAccuracy(double value)
  {
    SALJNI.SALLocation_vertAccuracy_set(swigCPtr, this, value);
  }
  
  public double getVertAccuracy()
  {
    return SALJNI.SALLocation_vertAccuracy_get(swigCPtr, this);
  }
  
  public void setSpeed(double value)
  {
    SALJNI.SALLocation_speed_set(swigCPtr, this, value);
  }
  
  public double getSpeed()
  {
    return SALJNI.SALLocation_speed_get(swigCPtr, this);
  }
  
  public void setLocTimestamp(double value)
  {
    SALJNI.SALLocation_locTimestamp_set(swigCPtr, this, value);
  }
  
  public double getLocTimestamp()
  {
    return SALJNI.SALLocation_locTimestamp_get(swigCPtr, this);
  }
  
  public SALLocation()
  {
    // Allocates a new native record and owns it.
    this(SALJNI.new_SALLocation(), true);
  }
}
