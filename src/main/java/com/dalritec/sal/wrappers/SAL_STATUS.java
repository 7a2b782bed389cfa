/*
 * Holds eighteen status outcomes as constants, each pairing its name, which toString returns, with
 * an int code read from SALJNI when the class initializes. swigToEnum turns a code back into the
 * shared constant instance, so callers can compare results by reference, for example against
 * SA_SUCCESS. The codes depend entirely on what SALJNI returns. The reverse table keeps the
 * constants in declaration order and does not assume that codes match positions.
 */
package com.dalritec.sal.wrappers;

public final class SAL_STATUS {
  public final static SAL_STATUS SA_SUCCESS = new SAL_STATUS("SA_SUCCESS", SALJNI.SA_SUCCESS_get());
  public final static SAL_STATUS SA_FILE_READ_ERR = new SAL_STATUS("SA_FILE_READ_ERR", SALJNI.SA_FILE_READ_ERR_get());
  public final static SAL_STATUS SA_SIGNALDETECTION_ERR = new SAL_STATUS("SA_SIGNALDETECTION_ERR", SALJNI.SA_SIGNALDETECTION_ERR_get());
  public final static SAL_STATUS SA_MEMORY_ERR = new SAL_STATUS("SA_MEMORY_ERR", SALJNI.SA_MEMORY_ERR_get());
  public final static SAL_STATUS SA_PARAM_ERR = new SAL_STATUS("SA_PARAM_ERR", SALJNI.SA_PARAM_ERR_get());
  public final static SAL_STATUS SA_CARID_INVALID_SAMPLINGRATE = new SAL_STATUS("SA_CARID_INVALID_SAMPLINGRATE", SALJNI.SA_CARID_INVALID_SAMPLINGRATE_get());
  public final static SAL_STATUS SA_FILE_IO_ERR = new SAL_STATUS("SA_FILE_IO_ERR", SALJNI.SA_FILE_IO_ERR_get());
  public final static SAL_STATUS SA_UNKNOWN_ERR = new SAL_STATUS("SA_UNKNOWN_ERR", SALJNI.SA_UNKNOWN_ERR_get());
  public final static SAL_STATUS SA_TEMPLATE_ENTRY_INSUFFICIENT_SAMPLES = new SAL_STATUS("SA_TEMPLATE_ENTRY_INSUFFICIENT_SAMPLES", SALJNI.SA_TEMPLATE_ENTRY_INSUFFICIENT_SAMPLES_get());
  public final static SAL_STATUS SA_TEMPLATE_ENTRY_EXCESS_SAMPLES = new SAL_STATUS("SA_TEMPLATE_ENTRY_EXCESS_SAMPLES", SALJNI.SA_TEMPLATE_ENTRY_EXCESS_SAMPLES_get());
  public final static SAL_STATUS SA_TEMPLATE_ENTRY_EXTRACTION_ERROR = new SAL_STATUS("SA_TEMPLATE_ENTRY_EXTRACTION_ERROR", SALJNI.SA_TEMPLATE_ENTRY_EXTRACTION_ERROR_get());
  public final static SAL_STATUS SA_TEMPLATE_ENTRY_INSUFFICIENT_FILTERPAD = new SAL_STATUS("SA_TEMPLATE_ENTRY_INSUFFICIENT_FILTERPAD", SALJNI.SA_TEMPLATE_ENTRY_INSUFFICIENT_FILTERPAD_get());
  public final static SAL_STATUS SA_TEMPLATE_EXIT_INSUFFICIENT_SAMPLES = new SAL_STATUS("SA_TEMPLATE_EXIT_INSUFFICIENT_SAMPLES", SALJNI.SA_TEMPLATE_EXIT_INSUFFICIENT_SAMPLES_get());
  public final static SAL_STATUS SA_TEMPLATE_EXIT_EXCESS_SAMPLES = new SAL_STATUS("SA_TEMPLATE_EXIT_EXCESS_SAMPLES", SALJNI.SA_TEMPLATE_EXIT_EXCESS_SAMPLES_get());
  public final static SAL_STATUS SA_TEMPLATE_EXIT_INSUFFICIENT_FILTERPAD = new SAL_STATUS("SA_TEMPLATE_EXIT_INSUFFICIENT_FILTERPAD", SALJNI.SA_TEMPLATE_EXIT_INSUFFICIENT_FILTERPAD_get());
  public final static SAL_STATUS SA_TEMPLATE_EXIT_EXTRACTION_ERROR = new SAL_STATUS("SA_TEMPLATE_EXIT_EXTRACTION_ERROR", SALJNI.SA_TEMPLATE_EXIT_EXTRACTION_ERROR_get());
  public final static SAL_STATUS SA_SENSOR_CONFIG_NOT_SUPPORTED = new SAL_STATUS("SA_SENSOR_CONFIG_NOT_SUPPORTED", SALJNI.SA_SENSOR_CONFIG_NOT_SUPPORTED_get());
  public final static SAL_STATUS SA_NOT_INITIALIZED = new SAL_STATUS("SA_NOT_INITIALIZED", SALJNI.SA_NOT_INITIALIZED_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The fast path treats the code as an index into the 18-entry table and accepts it only if that
   * entry carries the same code, so 0 returns SA_SUCCESS directly only when SA_SUCCESS itself
   * holds 0. Otherwise the loop checks every entry in order and returns the first match, which
   * decides the result if two constants share a code. A code of 100 fails the bounds check and is
   * either found by the scan or rejected with IllegalArgumentException.
   */
  public static SAL_STATUS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_STATUS.class + " with value " + swigValue);
  }

  private SAL_STATUS(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private SAL_STATUS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Gives the new constant the same code as an existing one, so two names can share a value. A
   * lookup by that code then returns whichever constant comes first in the table.
   */
  private SAL_STATUS(String swigName, SAL_STATUS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Must stay after the constant declarations, because static initializers run in textual order.
   * Placed earlier, the table would be filled with nulls and swigToEnum would throw
   * NullPointerException.
   */
  private static SAL_STATUS[] swigValues = { SA_SUCCESS, SA_FILE_READ_ERR, SA_SIGNALDETECTION_ERR, SA_MEMORY_ERR, SA_PARAM_ERR, SA_CARID_INVALID_SAMPLINGRATE, SA_FILE_IO_ERR, SA_UNKNOWN_ERR, SA_TEMPLATE_ENTRY_INSUFFICIENT_SAMPLES, SA_TEMPLATE_ENTRY_EXCESS_SAMPLES, SA_TEMPLATE_ENTRY_EXTRACTION_ERROR, SA_TEMPLATE_ENTRY_INSUFFICIENT_FILTERPAD, SA_TEMPLATE_EXIT_INSUFFICIENT_SAMPLES, SA_TEMPLATE_EXIT_EXCESS_SAMPLES, SA_TEMPLATE_EXIT_INSUFFICIENT_FILTERPAD, SA_TEMPLATE_EXIT_EXTRACTION_ERROR, SA_SENSOR_CONFIG_NOT_SUPPORTED, SA_NOT_INITIALIZED };
  private static int swigNext = 0;
}
