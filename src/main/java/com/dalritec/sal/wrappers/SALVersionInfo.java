/*
 * Wraps a native struct whose five fields (major, minor, subversion, build and branch) are each
 * held as a pointer to unsigned char rather than as a number or Java string. Setters store the
 * address taken from the given SWIGTYPE_p_unsigned_char. Getters wrap the stored address in a new
 * non-owning object, or return null when it is 0.
 */
package com.dalritec.sal.wrappers;

public class SALVersionInfo {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected SALVersionInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SALVersionInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SALJNI.delete_SALVersionInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Only the address goes to SALJNI, not the value object, so nothing on the Java side keeps value
   * referenced during the call. A null value is sent as address 0.
   */
  public void setMajor(SWIGTYPE_p_unsigned_char value) {
    SALJNI.SALVersionInfo_major_set(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  /**
   * A new wrapper is built on every call, so two calls give distinct Java objects over the same
   * address; compare results by their address, not with ==.
   */
  public SWIGTYPE_p_unsigned_char getMajor() {
    long cPtr = SALJNI.SALVersionInfo_major_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public void setMinor(SWIGTYPE_p_unsigned_char value) {
    SALJNI.SALVersionInfo_minor_set(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_char getMinor() {
    long cPtr = SALJNI.SALVersionInfo_minor_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public void setSubversion(SWIGTYPE_p_unsigned_char value) {
    SALJNI.SALVersionInfo_subversion_set(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_char getSubversion() {
    long cPtr = SALJNI.SALVersionInfo_subversion_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public void setBuild(SWIGTYPE_p_unsigned_char value) {
    SALJNI.SALVersionInfo_build_set(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_char getBuild() {
    long cPtr = SALJNI.SALVersionInfo_build_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public void setBranch(SWIGTYPE_p_unsigned_char value) {
    SALJNI.SALVersionInfo_branch_set(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_char getBranch() {
    long cPtr = SALJNI.SALVersionInfo_branch_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public SALVersionInfo() {
    this(SALJNI.new_SALVersionInfo(), true);
  }

}
