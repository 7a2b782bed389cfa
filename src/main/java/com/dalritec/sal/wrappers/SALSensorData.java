/*
 * Bundles one sensor sample in a native struct. Scalar fields (timestamp, proximity, screen state,
 * a speeding threshold, systime and sdkReq) move by value over JNI, while nested structs such as
 * the vectors, location, attitude, device activity info and the SALMOT part are passed and
 * returned as native addresses. The object built by the no-argument constructor owns the struct,
 * and the nested wrappers its getters hand out are built as non-owning.
 */
package com.dalritec.sal.wrappers;

public class SALSensorData {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected SALSensorData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SALSensorData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SALJNI.delete_SALSensorData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Both timestamp and systime are plain doubles stored unchanged; no unit conversion or ordering
   * check between them happens on the Java side.
   */
  public void setTimestamp(double value) {
    SALJNI.SALSensorData_timestamp_set(swigCPtr, this, value);
  }

  public double getTimestamp() {
    return SALJNI.SALSensorData_timestamp_get(swigCPtr, this);
  }

  public void setProximityValue(short value) {
    SALJNI.SALSensorData_proximityValue_set(swigCPtr, this, value);
  }

  public short getProximityValue() {
    return SALJNI.SALSensorData_proximityValue_get(swigCPtr, this);
  }

  /**
   * The boolean crosses JNI directly, with no conversion to an int flag on the Java side.
   */
  public void setScreenOn(boolean value) {
    SALJNI.SALSensorData_screenOn_set(swigCPtr, this, value);
  }

  public boolean getScreenOn() {
    return SALJNI.SALSensorData_screenOn_get(swigCPtr, this);
  }

  public void setDSpeedingThreshold(double value) {
    SALJNI.SALSensorData_dSpeedingThreshold_set(swigCPtr, this, value);
  }

  public double getDSpeedingThreshold() {
    return SALJNI.SALSensorData_dSpeedingThreshold_get(swigCPtr, this);
  }

  /**
   * The value's address is passed together with the wrapper itself. A null value gives address 0
   * from getCPtr, and passing value keeps it referenced until the native call returns.
   */
  public void setMagneticField(Vector3DStruct value) {
    SALJNI.SALSensorData_magneticField_set(swigCPtr, this, Vector3DStruct.getCPtr(value), value);
  }

  /**
   * Builds a new wrapper on each call over the nested field's address, with cMemoryOwn false, so
   * deleting that wrapper never frees memory. A 0 address from native code yields null instead.
   */
  public Vector3DStruct getMagneticField() {
    long cPtr = SALJNI.SALSensorData_magneticField_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Vector3DStruct(cPtr, false);
  }

  public void setAcceleration(Vector3DStruct value) {
    SALJNI.SALSensorData_acceleration_set(swigCPtr, this, Vector3DStruct.getCPtr(value), value);
  }

  public Vector3DStruct getAcceleration() {
    long cPtr = SALJNI.SALSensorData_acceleration_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Vector3DStruct(cPtr, false);
  }

  public void setRawAcceleration(Vector3DStruct value) {
    SALJNI.SALSensorData_rawAcceleration_set(swigCPtr, this, Vector3DStruct.getCPtr(value), value);
  }

  public Vector3DStruct getRawAcceleration() {
    long cPtr = SALJNI.SALSensorData_rawAcceleration_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Vector3DStruct(cPtr, false);
  }

  public void setLocation(SALLocation value) {
    SALJNI.SALSensorData_location_set(swigCPtr, this, SALLocation.getCPtr(value), value);
  }

  public SALLocation getLocation() {
    long cPtr = SALJNI.SALSensorData_location_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SALLocation(cPtr, false);
  }

  public void setGyroData(Vector3DStruct value) {
    SALJNI.SALSensorData_gyroData_set(swigCPtr, this, Vector3DStruct.getCPtr(value), value);
  }

  public Vector3DStruct getGyroData() {
    long cPtr = SALJNI.SALSensorData_gyroData_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Vector3DStruct(cPtr, false);
  }

  public void setAttitude(SALAttitude value) {
    SALJNI.SALSensorData_attitude_set(swigCPtr, this, SALAttitude.getCPtr(value), value);
  }

  public SALAttitude getAttitude() {
    long cPtr = SALJNI.SALSensorData_attitude_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SALAttitude(cPtr, false);
  }

  public void setRawMag(Vector3DStruct value) {
    SALJNI.SALSensorData_rawMag_set(swigCPtr, this, Vector3DStruct.getCPtr(value), value);
  }

  public Vector3DStruct getRawMag() {
    long cPtr = SALJNI.SALSensorData_rawMag_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Vector3DStruct(cPtr, false);
  }

  public void setDeviceHwDetection(SALDeviceActivityInfo value) {
    SALJNI.SALSensorData_deviceHwDetection_set(swigCPtr, this, SALDeviceActivityInfo.getCPtr(value), value);
  }

  public SALDeviceActivityInfo getDeviceHwDetection() {
    long cPtr = SALJNI.SALSensorData_deviceHwDetection_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SALDeviceActivityInfo(cPtr, false);
  }

  /**
   * As with the other nested setters, a null SALMOT is sent as address 0; its handling is left to
   * the native side.
   */
  public void setMot(SALMOT value) {
    SALJNI.SALSensorData_mot_set(swigCPtr, this, SALMOT.getCPtr(value), value);
  }

  public SALMOT getMot() {
    long cPtr = SALJNI.SALSensorData_mot_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SALMOT(cPtr, false);
  }

  public void setSystime(double value) {
    SALJNI.SALSensorData_systime_set(swigCPtr, this, value);
  }

  public double getSystime() {
    return SALJNI.SALSensorData_systime_get(swigCPtr, this);
  }

  public void setSdkReq(int value) {
    SALJNI.SALSensorData_sdkReq_set(swigCPtr, this, value);
  }

  public int getSdkReq() {
    return SALJNI.SALSensorData_sdkReq_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native struct and marks it owned, so delete() or finalization frees it.
   * Nested wrappers obtained from its getters point at fields inside this struct.
   */
  public SALSensorData() {
    this(SALJNI.new_SALSensorData(), true);
  }

}
