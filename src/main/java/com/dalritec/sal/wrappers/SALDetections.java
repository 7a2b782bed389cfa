/*
 * Wraps one native detections record behind a Java object that holds only its address in swigCPtr.
 * Every getter and setter forwards that address, plus the wrapper itself, to a matching SALJNI
 * static method, so no field values are kept in Java. Nested records such as event metadata,
 * handling, speeding, sampling-rate, location, MOT and raw-buffer info are passed in as their own
 * addresses. They come back as new non-owning wrappers. The native memory is released at most once
 * through delete(), which finalize() also calls; after that the address is zero, and later
 * accessor calls receive zero.
 */
package com.dalritec.sal.wrappers;

public class SALDetections {
  /**
   * True only when this wrapper must free the native record; delete() clears it before the native
   * free.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the wrapped record, or 0L once deleted or when built from a zero address.
   */
  private transient long swigCPtr;
  
  /**
   * Adopts an existing native address; cMemoryOwn decides whether delete() will free it, and the
   * getters below pass false for records they hand out.
   */
  protected SALDetections(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Lets sibling wrappers pass this record to native code by address; a null wrapper maps to 0L,
   * the same value a deleted wrapper holds.
   */
  protected static long getCPtr(SALDetections obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  /**
   * Frees owned native memory when the wrapper is garbage-collected without an explicit delete();
   * after delete() it does nothing because the address is already zero.
   */
  @Override
  protected void finalize()
  {
    delete();
  }
  
  /**
   * Synchronized so that delete() and finalize() cannot both free the record. The owner flag drops
   * before the native free, and the address is zeroed even for non-owning wrappers, so a second
   * call does nothing. For example, a wrapper from getMot() clears its address without touching
   * native memory.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SALJNI.delete_SALDetections(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setCarModeActive(boolean value)
  {
    // Passing this alongside the address keeps the wrapper reachable for the length of the native
    // call, so finalize() cannot free the record while it is in use.
    SALJNI.SALDetections_carModeActive_set(swigCPtr, this, value);
  }
  
  public boolean getCarModeActive()
  {
    return SALJNI.SALDetections_carModeActive_get(swigCPtr, this);
  }
  
  public void setSpeeding(boolean value)
  {
    SALJNI.SALDetections_speeding_set(swigCPtr, this, value);
  }
  
  public boolean getSpeeding()
  {
    return SALJNI.SALDetections_speeding_get(swigCPtr, this);
  }
  
  public void setHandlingDetected(boolean value)
  {
    SALJNI.SALDetections_handlingDetected_set(swigCPtr, this, value);
  }
  
  public boolean getHandlingDetected()
  {
    return SALJNI.SALDetections_handlingDetected_get(swigCPtr, this);
  }
  
  public void setEventsDetected(long value)
  {
    SALJNI.SALDetections_eventsDetected_set(swigCPtr, this, value);
  }
  
  public long getEventsDetected()
  {
    return SALJNI.SALDetections_eventsDetected_get(swigCPtr, this);
  }
  
  public void setEventMetadata(SALEventMetaData value)
  {
    // getCPtr turns a null value into a 0L address; the wrapper object is passed as well.
    SALJNI.SALDetections_eventMetadata_set(swigCPtr, this, SALEventMetaData.getCPtr(value), value);
  }
  
  public SALEventMetaData getEventMetadata()
  {
    long cPtr = SALJNI.SALDetections_eventMetadata_get(swigCPtr, this);
    // A zero address from native code becomes null; any other address gets a fresh wrapper with
    // ownership false, so deleting or discarding it never frees that memory.
    return cPtr == 0L ? null : new SALEventMetaData(cPtr, false);
  }
  
  public void setEntryStateInfo(SAL_ENTRY_POSITION value)
  {
    // The enum crosses as its swigValue() integer; a null argument throws NullPointerException
    // before any native call.
    SALJNI.SALDetections_entryStateInfo_set(swigCPtr, this, value.swigValue());
  }
  
  public SAL_ENTRY_POSITION getEntryStateInfo()
  {
    // swigToEnum maps the returned integer back to a SAL_ENTRY_POSITION constant.
    return SAL_ENTRY_POSITION.swigToEnum(SALJNI.SALDetections_entryStateInfo_get(swigCPtr, this));
  }
  
  public void setHandlingStateInfo(SALHandlingEventInfo value)
  {
    SALJNI.SALDetections_handlingStateInfo_set(swigCPtr, this, SALHandlingEventInfo.getCPtr(value), value);
  }
  
  public SALHandlingEventInfo getHandlingStateInfo()
  {
    long cPtr = SALJNI.SALDetections_handlingStateInfo_get(swigCPtr, this);
    // Same rule as getEventMetadata(): zero gives null, otherwise a non-owning wrapper.
    return cPtr == 0L ? null : new SALHandlingEventInfo(cPtr, false);
  }
  
  public void setSpeedingEventInfo(SALSpeedingEventInfo value)
  {
    SALJNI.SALDetections_speedingEventInfo_set(swigCPtr, this, SALSpeedingEventInfo.getCPtr(value), value);
  }
  
  public SALSpeedingEventInfo getSpeedingEventInfo()
  {
    long cPtr = SALJNI.SALDetections_speedingEventInfo_get(swigCPtr, this);
    return cPtr == 0L ? null : new SALSpeedingEventInfo(cPtr, false);
  }
  
  public void setSamplingRateInfo(SALSamplingRateInfo value)
  {
    SALJNI.SALDetections_samplingRateInfo_set(swigCPtr, this, SALSamplingRateInfo.getCPtr(value), value);
  }
  
  public SALSamplingRateInfo getSamplingRateInfo()
  {
    long cPtr = SALJNI.SALDetections_samplingRateInfo_get(swigCPtr, this);
    return cPtr == 0L ? null : new SALSamplingRateInfo(cPtr, false);
  }
  
  public void setCorrectedLocation(SALLocation value)
  {
    SALJNI.SALDetections_correctedLocation_set(swigCPtr, this, SALLocation.getCPtr(value), value);
  }
  
  public SALLocation getCorrectedLocation()
  {
    long cPtr = SALJNI.SALDetections_correctedLocation_get(swigCPtr, this);
    return cPtr == 0L ? null : new SALLocation(cPtr, false);
  }
  
  public void setMotBuffer(String value)
  {
    // The string and motBufferSize are separate fields; setting the buffer here does not update
    // the size.
    SALJNI.SALDetections_motBuffer_set(swigCPtr, this, value);
  }
  
  public String getMotBuffer()
  {
    return SALJNI.SALDetections_motBuffer_get(swigCPtr, this);
  }
  
  public void setMotBufferSize(int value)
  {
    SALJNI.SALDetections_motBufferSize_set(swigCPtr, this, value);
  }
  
  public int getMotBufferSize()
  {
    return SALJNI.SALDetections_motBufferSize_get(swigCPtr, this);
  }
  
  public void setMot(SALMOT value)
  {
    SALJNI.SALDetections_mot_set(swigCPtr, this, SALMOT.getCPtr(value), value);
  }
  
  public SALMOT getMot()
  {
    long cPtr = SALJNI.SALDetections_mot_get(swigCPtr, this);
    return cPtr == 0L ? null : new SALMOT(cPtr, false);
  }
  
  public void setCarModeSamplingRateInfo(SALSamplingRateInfo value)
  {
    // A second SALSamplingRateInfo slot, separate from samplingRateInfo, set by address in the
    // same way.
    SALJNI.SALDetections_carModeSamplingRateInfo_set(swigCPtr, this, SALSamplingRateInfo.getCPtr(value), value);
  }
  
  public SALSamplingRateInfo getCarModeSamplingRateInfo()
  {
    long cPtr = SALJNI.SALDetections_carModeSamplingRateInfo_get(swigCPtr, this);
    return cPtr == 0L ? null : new SALSamplingRateInfo(cPtr, false);
  }
  
  public void setSensorsNowNeeded(int value)
  {
    SALJNI.SALDetections_sensorsNowNeeded_set(swigCPtr, this, value);
  }
  
  public int getSensorsNowNeeded()
  {
    return SALJNI.SALDetections_sensorsNowNeeded_get(swigCPtr, this);
  }
  
  public void setSensorsNoLongerNeeded(int value)
  {
    SALJNI.SALDetections_sensorsNoLongerNeeded_set(swigCPtr, this, value);
  }
  
  public int getSensorsNoLongerNeeded()
  {
    return SALJNI.SALDetections_sensorsNoLongerNeeded_get(swigCPtr, this);
  }
  
  public void setSensorDataBuffer(String value)
  {
    // Like motBuffer, this leaves sensorDataBufferSize unchanged; that size has its own setter.
    SALJNI.SALDetections_sensorDataBuffer_set(swigCPtr, this, value);
  }
  
  public String getSensorDataBuffer()
  {
    return SALJNI.SALDetections_sensorDataBuffer_get(swigCPtr, this);
  }
  
  public void setSensorDataBufferSize(int value)
  {
    SALJNI.SALDetections_sensorDataBufferSize_set(swigCPtr, this, value);
  }
  
  public int getSensorDataBufferSize()
  {
    return SALJNI.SALDetections_sensorDataBufferSize_get(swigCPtr, this);
  }
  
  public void setBufferData(SALRawBufferData value)
  {
    SALJNI.SALDetections_bufferData_set(swigCPtr, this, SALRawBufferData.getCPtr(value), value);
  }
  
  public SALRawBufferData getBufferData()
  {
    long cPtr = SALJNI.SALDetections_bufferData_get(swigCPtr, this);
    // Zero gives null; otherwise the SALRawBufferData wrapper does not own its memory.
    return cPtr == 0L ? null : new SALRawBufferData(cPtr, false);
  }
  
  public SALDetections()
  {
    // Allocates a fresh native record and takes ownership, so delete() or finalization frees it.
    this(SALJNI.new_SALDetections(), true);
  }
}
