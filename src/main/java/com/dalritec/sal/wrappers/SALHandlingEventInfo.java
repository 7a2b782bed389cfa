/*
 * Wraps a native handling-event record holding a short severity and a SAL_HANDLING_STATE enum,
 * both read and written through SALJNI using the stored address. SALDetections returns non-owning
 * instances from getHandlingStateInfo(), and only owning instances free native memory in delete().
 */
package com.dalritec.sal.wrappers;

public class SALHandlingEventInfo {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  protected SALHandlingEventInfo(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(SALHandlingEventInfo obj)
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
    // Frees at most once: ownership drops before the free and the address is zeroed after it.
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SALJNI.delete_SALHandlingEventInfo(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setHandlingSeverity(short value)
  {
    SALJNI.SALHandlingEventInfo_handlingSeverity_set(swigCPtr, this, value);
  }
  
  public short getHandlingSeverity()
  {
    return SALJNI.SALHandlingEventInfo_handlingSeverity_get(swigCPtr, this);
  }
  
  public void setEHandlingState(SAL_HANDLING_STATE value)
  {
    // The enum crosses as its swigValue() integer; a null state throws NullPointerException.
    SALJNI.SALHandlingEventInfo_eHandlingState_set(swigCPtr, this, value.swigValue());
  }
  
  public SAL_HANDLING_STATE getEHandlingState()
  {
    return SAL_HANDLING_STATE.swigToEnum(SALJNI.SALHandlingEventInfo_eHandlingState_get(swigCPtr, this));
  }
  
  public SALHandlingEventInfo()
  {
    // Allocates a new native record and owns it.
    this(SALJNI.new_SALHandlingEventInfo(), true);
  }
}
