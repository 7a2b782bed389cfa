/*
 * Stores a SALState pointer value as a transient long, so Java serialization skips it; the
 * no-argument constructor and getCPtr(null) both yield 0.
 */
package com.dalritec.sal.wrappers;

public class SWIGTYPE_p_SALState {
  private transient long swigCPtr;

  protected SWIGTYPE_p_SALState(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_SALState() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_SALState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
