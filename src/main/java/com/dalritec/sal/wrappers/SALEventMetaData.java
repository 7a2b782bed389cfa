/*
 * Wraps a native event-metadata record: a metadata string with a separate byte count, a confidence
 * enum, severity and start time as doubles, and a nested SALLocation. Each accessor forwards
 * swigCPtr to a SALJNI call. SALDetections hands out non-owning instances of this class from
 * getEventMetadata(). Ownership decides whether delete(), also run by finalize(), frees the native
 * record.
 */
package com.dalritec.sal.wrappers;

public class SALEventMetaData {
  /**
   * True when delete() must free the native record; false for instances returned by
   * SALDetections.getEventMetadata().
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  protected SALEventMetaData(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(SALEventMetaData obj)
  {
    // A null wrapper maps to 0L, which SALDetections.setEventMetadata() passes on unchanged.
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  protected void finalize()
  {
    delete();
  }
  
  public synchronized void delete()
  {
    // Ownership is cleared before the native free and the address zeroed after, so delete() and
    // finalize() together free at most once.
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SALJNI.delete_SALEventMetaData(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setMetaData(String value)
  {
    // numberOfMetaDataBytes is a separate field; setting the string here does not update it.
    SALJNI.SALEventMetaData_metaData_set(swigCPtr, this, value);
  }
  
  public String getMetaData()
  {
    return SALJNI.SALEventMetaData_metaData_get(swigCPtr, this);
  }
  
  public void setNumberOfMetaDataBytes(int value)
  {
    SALJNI.SALEventMetaData_numberOfMetaDataBytes_set(swigCPtr, this, value);
  }
  
  public int getNumberOfMetaDataBytes()
  {
    return SALJNI.SALEventMetaData_numberOfMetaDataBytes_get(swigCPtr, this);
  }
  
  public void setEventConfidence(SAL_DEVICE_DETECTION_CONFIDENCE value)
  {
    // A null confidence throws NullPointerException before reaching native code.
    SALJNI.SALEventMetaData_eventConfidence_set(swigCPtr, this, value.swigValue());
  }
  
  public SAL_DEVICE_DETECTION_CONFIDENCE getEventConfidence()
  {
    return SAL_DEVICE_DETECTION_CONFIDENCE.swigToEnum(SALJNI.SALEventMetaData_eventConfidence_get(swigCPtr, this));
  }
  
  public void setEventSeverity(double value)
  {
    SALJNI.SALEventMetaData_eventSeverity_set(swigCPtr, this, value);
  }
  
  public double getEventSeverity()
  {
    return SALJNI.SALEventMetaData_eventSeverity_get(swigCPtr, this);
  }
  
  public void setStartTime(double value)
  {
    SALJNI.SALEventMetaData_startTime_set(swigCPtr, this, value);
  }
  
  public double getStartTime()
  {
    return SALJNI.SALEventMetaData_startTime_get(swigCPtr, this);
  }
  
  public void setLoc(SALLocation value)
  {
    SALJNI.SALEventMetaData_loc_set(swigCPtr, this, SALLocation.getCPtr(value), value);
  }
  
  public SALLocation getLoc()
  {
    long cPtr = SALJNI.SALEventMetaData_loc_get(swigCPtr, this);
    // A zero address gives null; otherwise a non-owning SALLocation, so dropping it never frees
    // the location memory.
    return cPtr == 0L ? null : new SALLocation(cPtr, false);
  }
  
  public SALEventMetaData()
  {
    // Allocates a new native record and owns it.
    this(SALJNI.new_SALEventMetaData(), true);
  }
}
