/*
 * Reads and writes one native three-component vector through SALJNI; each getter and setter goes
 * straight to native memory, with no Java-side copy. Release follows the same pointer pattern,
 * where delete() frees only owned instances.
 */
package com.dalritec.sal.wrappers;

/**
 * Wrapper over a native x/y/z vector. SALSensorData's vector getters return non-owning instances
 * that point into the sample.
 */
public class Vector3DStruct {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected Vector3DStruct(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Vector3DStruct obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SALJNI.delete_Vector3DStruct(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Writes straight into native memory, so on a non-owning instance this changes the sample it
   * points into.
   */
  public void setX(double value) {
    SALJNI.Vector3DStruct_x_set(swigCPtr, this, value);
  }

  public double getX() {
    return SALJNI.Vector3DStruct_x_get(swigCPtr, this);
  }

  public void setY(double value) {
    SALJNI.Vector3DStruct_y_set(swigCPtr, this, value);
  }

  public double getY() {
    return SALJNI.Vector3DStruct_y_get(swigCPtr, this);
  }

  public void setZ(double value) {
    SALJNI.Vector3DStruct_z_set(swigCPtr, this, value);
  }

  public double getZ() {
    return SALJNI.Vector3DStruct_z_get(swigCPtr, this);
  }

  /**
   * Allocates a new native vector owned by this wrapper, so delete() or finalize() frees it.
   */
  public Vector3DStruct() {
    this(SALJNI.new_Vector3DStruct(), true);
  }
}
