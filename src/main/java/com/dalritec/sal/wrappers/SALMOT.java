/*
 * Wraps a native MOT record with a double timestamp and two enums, type and origin. Each enum
 * crosses as its swigValue() integer and is mapped back with swigToEnum(). SALDetections.getMot()
 * returns non-owning wrappers, and only an owning wrapper frees memory in delete().
 */
package com.dalritec.sal.wrappers;

public class SALMOT {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  protected SALMOT(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(SALMOT obj)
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
    // Ownership drops before the native free and the address is zeroed, so finalize() after
    // delete() does nothing.
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SALJNI.delete_SALMOT(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setTimestamp(double value)
  {
    SALJNI.SALMOT_timestamp_set(swigCPtr, this, value);
  }
  
  public double getTimestamp()
  {
    return SALJNI.SALMOT_timestamp_get(swigCPtr, this);
  }
  
  public void setMotType(SAL_MOT_TYPE value)
  {
    // A null type throws NullPointerException before the native call.
    SALJNI.SALMOT_motType_set(swigCPtr, this, value.swigValue());
  }
  
  public SAL_MOT_TYPE getMotType()
  {
    return SAL_MOT_TYPE.swigToEnum(SALJNI.SALMOT_motType_get(swigCPtr, this));
  }
  
  public void setMotOrigin(SAL_MOT_ORIGIN value)
  {
    SALJNI.SALMOT_motOrigin_set(swigCPtr, this, value.swigValue());
  }
  
  public SAL_MOT_ORIGIN getMotOrigin()
  {
    return SAL_MOT_ORIGIN.swigToEnum(SALJNI.SALMOT_motOrigin_get(swigCPtr, this));
  }
  
  public SALMOT()
  {
    // Allocates a new native record and owns it.
    this(SALJNI.new_SALMOT(), true);
  }
}
