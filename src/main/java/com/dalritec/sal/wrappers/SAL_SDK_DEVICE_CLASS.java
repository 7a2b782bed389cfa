/*
 * Wraps the two device-class codes supplied by SALJNI as constants that each carry a name and an
 * int code, and converts an int code back into the matching constant. Both codes are fetched once,
 * when the class initializes. The lookup table, listing SMARTPHONE then TAB, is built after both
 * constants exist.
 */
package com.dalritec.sal.wrappers;

public final class SAL_SDK_DEVICE_CLASS {
  public final static SAL_SDK_DEVICE_CLASS SMARTPHONE = new SAL_SDK_DEVICE_CLASS("SMARTPHONE", SALJNI.SMARTPHONE_get());
  public final static SAL_SDK_DEVICE_CLASS TAB = new SAL_SDK_DEVICE_CLASS("TAB", SALJNI.TAB_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the code as a table index first and accepts it only if that slot holds the same code.
   * Otherwise it scans both entries and throws IllegalArgumentException when neither matches.
   */
  public static SAL_SDK_DEVICE_CLASS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_SDK_DEVICE_CLASS.class + " with value " + swigValue);
  }

  private SAL_SDK_DEVICE_CLASS(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private SAL_SDK_DEVICE_CLASS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_SDK_DEVICE_CLASS(String swigName, SAL_SDK_DEVICE_CLASS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static SAL_SDK_DEVICE_CLASS[] swigValues = { SMARTPHONE, TAB };
  private static int swigNext = 0;
}
