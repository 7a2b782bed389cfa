/*
 * Wraps a native raw-buffer record: a car-mode flag, a string buffer, and the buffer's size stored
 * as a separate int. Accessors forward swigCPtr to SALJNI. SALDetections.getBufferData() hands out
 * non-owning instances, while the public constructor creates an owning one that is freed at most
 * once in delete() or finalize().
 */
package com.dalritec.sal.wrappers;

public class SALRawBufferData {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  protected SALRawBufferData(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(SALRawBufferData obj)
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
    // Ownership is cleared before the native free and the address zeroed, so repeated calls free
    // nothing further.
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SALJNI.delete_SALRawBufferData(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setCarModeActive(boolean value)
  {
    SALJNI.SALRawBufferData_carModeActive_set(swigCPtr, this, value);
  }
  
  public boolean getCarModeActive()
  {
    return SALJNI.SALRawBufferData_carModeActive_get(swigCPtr, this);
  }
  
  public void setMotLocationsDataBuffer(String value)
  {
    // Setting the buffer leaves motLocationsDataBufferSize unchanged; it has its own setter.
    SALJNI.SALRawBufferData_motLocationsDataBuffer_set(swigCPtr, this, value);
  }
  
  public String getMotLocationsDataBuffer()
  {
    return SALJNI.SALRawBufferData_motLocationsDataBuffer_get(swigCPtr, this);
  }
  
  public void setMotLocationsDataBufferSize(int value)
  {
    SALJNI.SALRawBufferData_motLocationsDataBufferSize_set(swigCPtr, this, value);
  }
  
  public int getMotLocationsDataBufferSize()
  {
    return SALJNI.SALRawBufferData_motLocationsDataBufferSize_get(swigCPtr, this);
  }
  
  public SALRawBufferData()
  {
    // Allocates a new native record and owns it.
    this(SALJNI.new_SALRawBufferData(), true);
  }
}
