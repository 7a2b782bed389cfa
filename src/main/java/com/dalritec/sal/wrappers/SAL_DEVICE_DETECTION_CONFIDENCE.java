/*
 * Maps native detection-confidence codes to named Java constants and back. PENDING takes its value
 * from the native library through SALJNI, and each later constant takes the next integer in
 * declaration order, so the seven values are consecutive. swigToEnum turns a native integer into
 * its constant, while swigValue and toString return the integer and the name.
 */
package com.dalritec.sal.wrappers;

public final class SAL_DEVICE_DETECTION_CONFIDENCE {
  /**
   * Its native value seeds the counter that the following one-argument constructors draw from; for
   * example, if it were 0, NONE would get 1 and VERY_HIGH 6.
   */
  public final static SAL_DEVICE_DETECTION_CONFIDENCE DETECTION_CONFIDENCE_PENDING = new SAL_DEVICE_DETECTION_CONFIDENCE("DETECTION_CONFIDENCE_PENDING", SALJNI.DETECTION_CONFIDENCE_PENDING_get());
  public final static SAL_DEVICE_DETECTION_CONFIDENCE DETECTION_CONFIDENCE_NONE = new SAL_DEVICE_DETECTION_CONFIDENCE("DETECTION_CONFIDENCE_NONE");
  public final static SAL_DEVICE_DETECTION_CONFIDENCE DETECTION_CONFIDENCE_VERY_LOW = new SAL_DEVICE_DETECTION_CONFIDENCE("DETECTION_CONFIDENCE_VERY_LOW");
  public final static SAL_DEVICE_DETECTION_CONFIDENCE DETECTION_CONFIDENCE_LOW = new SAL_DEVICE_DETECTION_CONFIDENCE("DETECTION_CONFIDENCE_LOW");
  public final static SAL_DEVICE_DETECTION_CONFIDENCE DETECTION_CONFIDENCE_MED = new SAL_DEVICE_DETECTION_CONFIDENCE("DETECTION_CONFIDENCE_MED");
  public final static SAL_DEVICE_DETECTION_CONFIDENCE DETECTION_CONFIDENCE_HIGH = new SAL_DEVICE_DETECTION_CONFIDENCE("DETECTION_CONFIDENCE_HIGH");
  public final static SAL_DEVICE_DETECTION_CONFIDENCE DETECTION_CONFIDENCE_VERY_HIGH = new SAL_DEVICE_DETECTION_CONFIDENCE("DETECTION_CONFIDENCE_VERY_HIGH");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SAL_DEVICE_DETECTION_CONFIDENCE swigToEnum(int swigValue) {
    // This shortcut succeeds when a value equals its array index, as every value does if PENDING
    // is 0; otherwise the loop scans in declaration order, and an unmatched value throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_DEVICE_DETECTION_CONFIDENCE.class + " with value " + swigValue);
  }

  private SAL_DEVICE_DETECTION_CONFIDENCE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SAL_DEVICE_DETECTION_CONFIDENCE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_DEVICE_DETECTION_CONFIDENCE(String swigName, SAL_DEVICE_DETECTION_CONFIDENCE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static SAL_DEVICE_DETECTION_CONFIDENCE[] swigValues = { DETECTION_CONFIDENCE_PENDING, DETECTION_CONFIDENCE_NONE, DETECTION_CONFIDENCE_VERY_LOW, DETECTION_CONFIDENCE_LOW, DETECTION_CONFIDENCE_MED, DETECTION_CONFIDENCE_HIGH, DETECTION_CONFIDENCE_VERY_HIGH };
  /**
   * Static initializers run in textual order, so the constructors above count up from the default
   * 0, and this initializer then resets the counter to 0 once all constants exist.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
