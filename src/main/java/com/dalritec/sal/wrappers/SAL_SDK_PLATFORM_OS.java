/*
 * Pairs the names ANDROID_DEVICE and iOS with int codes read from SALJNI during class
 * initialization, and maps such a code back to its constant. The reverse-lookup table lists the
 * two constants in declaration order and is assigned after both are built, so neither slot is
 * null.
 */
package com.dalritec.sal.wrappers;

public final class SAL_SDK_PLATFORM_OS {
  public final static SAL_SDK_PLATFORM_OS ANDROID_DEVICE = new SAL_SDK_PLATFORM_OS("ANDROID_DEVICE", SALJNI.ANDROID_DEVICE_get());
  public final static SAL_SDK_PLATFORM_OS iOS = new SAL_SDK_PLATFORM_OS("iOS", SALJNI.iOS_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SAL_SDK_PLATFORM_OS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_SDK_PLATFORM_OS.class + " with value " + swigValue);
  }

  private SAL_SDK_PLATFORM_OS(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  /**
   * Sets the counter one past the given code, so a later name-only constructor would continue from
   * there; a code of 3 leaves it at 4.
   */
  private SAL_SDK_PLATFORM_OS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_SDK_PLATFORM_OS(String swigName, SAL_SDK_PLATFORM_OS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static SAL_SDK_PLATFORM_OS[] swigValues = { ANDROID_DEVICE, iOS };
  private static int swigNext = 0;
}
