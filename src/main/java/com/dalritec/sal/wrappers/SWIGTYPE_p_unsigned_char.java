/*
 * Keeps an unsigned_char pointer value in a transient long, with 0 meaning no pointer; getCPtr
 * returns 0 when given a null wrapper.
 */
package com.dalritec.sal.wrappers;

public class SWIGTYPE_p_unsigned_char {
  private transient long swigCPtr;

  protected SWIGTYPE_p_unsigned_char(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_unsigned_char() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_unsigned_char obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
