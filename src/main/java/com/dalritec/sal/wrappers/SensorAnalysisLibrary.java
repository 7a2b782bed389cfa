/*
 * Holds a native analysis library instance by pointer and forwards each call to SALJNI with that
 * pointer and this object. Construction creates an instance this wrapper owns. delete() frees it
 * at most once and zeroes the pointer, and finalize() calls delete() as a fallback. Native status
 * ints come back as SAL_STATUS through swigToEnum.
 */
package com.dalritec.sal.wrappers;

/**
 * Wrapper over the native analysis library instance: it takes one SALSensorData sample at a time
 * and fills a SALDetections with the result.
 */
public class SensorAnalysisLibrary {
  /**
   * True only while this wrapper must free the native instance; delete() clears it before freeing,
   * so the free runs once.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Address of the native instance, 0 after delete(); every method passes this value to the native
   * side as is.
   */
  private transient long swigCPtr;

  protected SensorAnalysisLibrary(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, else its pointer; used when this object is an argument to a
   * native call.
   */
  protected static long getCPtr(SensorAnalysisLibrary obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two callers, such as user code and the finalizer, cannot free the same native
   * instance twice; a non-owning wrapper only forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SALJNI.delete_SensorAnalysisLibrary(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SensorAnalysisLibrary(int samplingRate, SALConfiguration config) {
    // Passes config both as pointer and as object; the new native instance is owned by this
    // wrapper.
    this(SALJNI.new_SensorAnalysisLibrary__SWIG_0(samplingRate, SALConfiguration.getCPtr(config), config), true);
  }

  public SAL_STATUS SALAnalyze(SALSensorData data, SALDetections detections) {
    return SAL_STATUS.swigToEnum(SALJNI.SensorAnalysisLibrary_SALAnalyze(swigCPtr, this, SALSensorData.getCPtr(data), data, SALDetections.getCPtr(detections), detections));
  }

  public SAL_STATUS SALReset(SALConfiguration config) {
    return SAL_STATUS.swigToEnum(SALJNI.SensorAnalysisLibrary_SALReset__SWIG_0(swigCPtr, this, SALConfiguration.getCPtr(config), config));
  }

  public SAL_STATUS updateConfigurationParameters(SALConfiguration config) {
    return SAL_STATUS.swigToEnum(SALJNI.SensorAnalysisLibrary_updateConfigurationParameters(swigCPtr, this, SALConfiguration.getCPtr(config), config));
  }

  public boolean isInitialized() {
    return SALJNI.SensorAnalysisLibrary_isInitialized(swigCPtr, this);
  }

  public SAL_STATUS SALSetLogConfig(SALLogConfiguration config) {
    return SAL_STATUS.swigToEnum(SALJNI.SensorAnalysisLibrary_SALSetLogConfig(swigCPtr, this, SALLogConfiguration.getCPtr(config), config));
  }

  public void SALLogWrite(String text, SAL_LOG_CATEGORY category) {
    SALJNI.SensorAnalysisLibrary_SALLogWrite__SWIG_0(swigCPtr, this, text, category.swigValue());
  }

  public boolean openNewLogFile(String path) {
    return SALJNI.SensorAnalysisLibrary_openNewLogFile(swigCPtr, this, path);
  }

  public void closeLogFile() {
    SALJNI.SensorAnalysisLibrary_closeLogFile(swigCPtr, this);
  }
}
