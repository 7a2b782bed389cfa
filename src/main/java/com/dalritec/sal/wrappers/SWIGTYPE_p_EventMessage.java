/*
 * Keeps an EventMessage pointer value in a transient long, with 0 meaning no pointer; getCPtr also
 * returns 0 for a null wrapper.
 */
package com.dalritec.sal.wrappers;

public class SWIGTYPE_p_EventMessage {
  private transient long swigCPtr;

  protected SWIGTYPE_p_EventMessage(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_EventMessage() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_EventMessage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
