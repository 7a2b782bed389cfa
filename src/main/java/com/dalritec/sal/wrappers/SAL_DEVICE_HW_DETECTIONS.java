/*
 * Names the hardware movement detections reported for a device as seven fixed Java constants with
 * integer codes. None of the values comes from the native library: each constant takes the next
 * counter value, so the codes run from 0 to 6 in declaration order. swigToEnum maps an integer
 * code back to its constant, and swigValue and toString return the code and the name.
 */
package com.dalritec.sal.wrappers;

public final class SAL_DEVICE_HW_DETECTIONS {
  /**
   * Gets 0 because swigNext still holds its default value while the constants are built; CYCLING
   * then gets 1 and CAR_AND_STATIONARY gets 6.
   */
  public final static SAL_DEVICE_HW_DETECTIONS DEVICE_DETECTION_UNKNOWN = new SAL_DEVICE_HW_DETECTIONS("DEVICE_DETECTION_UNKNOWN");
  public final static SAL_DEVICE_HW_DETECTIONS DEVICE_DETECTION_CYCLING = new SAL_DEVICE_HW_DETECTIONS("DEVICE_DETECTION_CYCLING");
  public final static SAL_DEVICE_HW_DETECTIONS DEVICE_DETECTION_WALKING = new SAL_DEVICE_HW_DETECTIONS("DEVICE_DETECTION_WALKING");
  public final static SAL_DEVICE_HW_DETECTIONS DEVICE_DETECTION_RUNNING = new SAL_DEVICE_HW_DETECTIONS("DEVICE_DETECTION_RUNNING");
  public final static SAL_DEVICE_HW_DETECTIONS DEVICE_DETECTION_CARMODE = new SAL_DEVICE_HW_DETECTIONS("DEVICE_DETECTION_CARMODE");
  public final static SAL_DEVICE_HW_DETECTIONS DEVICE_DETECTION_NO_MOVEMENT = new SAL_DEVICE_HW_DETECTIONS("DEVICE_DETECTION_NO_MOVEMENT");
  public final static SAL_DEVICE_HW_DETECTIONS DEVICE_DETECTION_CAR_AND_STATIONARY = new SAL_DEVICE_HW_DETECTIONS("DEVICE_DETECTION_CAR_AND_STATIONARY");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SAL_DEVICE_HW_DETECTIONS swigToEnum(int swigValue) {
    // Because each code equals its array position, any value from 0 to 6 is found here directly;
    // any other value falls through the scan and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_DEVICE_HW_DETECTIONS.class + " with value " + swigValue);
  }

  private SAL_DEVICE_HW_DETECTIONS(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SAL_DEVICE_HW_DETECTIONS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_DEVICE_HW_DETECTIONS(String swigName, SAL_DEVICE_HW_DETECTIONS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Filled after all constants exist, in the same order as their codes.
   */
  private static SAL_DEVICE_HW_DETECTIONS[] swigValues = { DEVICE_DETECTION_UNKNOWN, DEVICE_DETECTION_CYCLING, DEVICE_DETECTION_WALKING, DEVICE_DETECTION_RUNNING, DEVICE_DETECTION_CARMODE, DEVICE_DETECTION_NO_MOVEMENT, DEVICE_DETECTION_CAR_AND_STATIONARY };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
