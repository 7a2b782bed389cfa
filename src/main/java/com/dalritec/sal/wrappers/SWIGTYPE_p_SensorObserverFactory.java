/*
 * Holds a SensorObserverFactory pointer value in a transient long, where 0 stands for no pointer;
 * getCPtr reports 0 both for a null wrapper and for a default-built one.
 */
package com.dalritec.sal.wrappers;

public class SWIGTYPE_p_SensorObserverFactory {
  private transient long swigCPtr;

  protected SWIGTYPE_p_SensorObserverFactory(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_SensorObserverFactory() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_SensorObserverFactory obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
