/*
 * Wraps a native logging-configuration record: an int logCat, a long logEvents, and flags for
 * sensor-data logging, logging outside car mode and file writes. Each accessor reads or writes the
 * native field through SALJNI keyed by swigCPtr. An instance from the public constructor owns its
 * record and frees it at most once in delete(), which finalize() also calls.
 */
package com.dalritec.sal.wrappers;

public class SALLogConfiguration {
  /**
   * True when delete() must free the native record.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address, or 0L after delete().
   */
  private transient long swigCPtr;
  
  protected SALLogConfiguration(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(SALLogConfiguration obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  protected void finalize()
  {
    delete();
  }
  
  public synchronized void delete()
  {
    // Only an owning wrapper calls the native free; clearing the flag first and zeroing the
    // address after makes later calls no-ops.
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SALJNI.delete_SALLogConfiguration(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setLogCat(int value)
  {
    SALJNI.SALLogConfiguration_logCat_set(swigCPtr, this, value);
  }
  
  public int getLogCat()
  {
    return SALJNI.SALLogConfiguration_logCat_get(swigCPtr, this);
  }
  
  public void setLogEvents(long value)
  {
    // logEvents crosses as a Java long in both directions.
    SALJNI.SALLogConfiguration_logEvents_set(swigCPtr, this, value);
  }
  
  public long getLogEvents()
  {
    return SALJNI.SALLogConfiguration_logEvents_get(swigCPtr, this);
  }
  
  public void setLogSensorData(boolean value)
  {
    SALJNI.SALLogConfiguration_logSensorData_set(swigCPtr, this, value);
  }
  
  public boolean getLogSensorData()
  {
    return SALJNI.SALLogConfiguration_logSensorData_get(swigCPtr, this);
  }
  
  public void setLogOutsideCarMode(boolean value)
  {
    SALJNI.SALLogConfiguration_logOutsideCarMode_set(swigCPtr, this, value);
  }
  
  public boolean getLogOutsideCarMode()
  {
    return SALJNI.SALLogConfiguration_logOutsideCarMode_get(swigCPtr, this);
  }
  
  public void setLogFileWritesAllowed(boolean value)
  {
    SALJNI.SALLogConfiguration_logFileWritesAllowed_set(swigCPtr, this, value);
  }
  
  public boolean getLogFileWritesAllowed()
  {
    return SALJNI.SALLogConfiguration_logFileWritesAllowed_get(swigCPtr, this);
  }
  
  public SALLogConfiguration()
  {
    // Allocates a new native record and owns it.
    this(SALJNI.new_SALLogConfiguration(), true);
  }
}
