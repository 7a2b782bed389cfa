/*
 * Represents eight request kinds as constants, each combining a name with an int code fetched from
 * SALJNI at class initialization, and resolves an int code back to its constant. The toString name
 * and the swigValue code are fixed per instance. Reverse lookup goes through a table listing the
 * constants in declaration order, from SDK_REQUESTS_NONE to
 * SDK_REQUESTS_DISABLE_AUTOMATIC_CARENTRY.
 */
package com.dalritec.sal.wrappers;

public final class SDK_REQUESTS {
  public final static SDK_REQUESTS SDK_REQUESTS_NONE = new SDK_REQUESTS("SDK_REQUESTS_NONE", SALJNI.SDK_REQUESTS_NONE_get());
  public final static SDK_REQUESTS SDK_REQUESTS_MANUAL_CARMODE = new SDK_REQUESTS("SDK_REQUESTS_MANUAL_CARMODE", SALJNI.SDK_REQUESTS_MANUAL_CARMODE_get());
  public final static SDK_REQUESTS SDK_REQUESTS_MANUAL_CAREXIT = new SDK_REQUESTS("SDK_REQUESTS_MANUAL_CAREXIT", SALJNI.SDK_REQUESTS_MANUAL_CAREXIT_get());
  public final static SDK_REQUESTS SDK_REQUESTS_ENABLE_TAP_DETECTION = new SDK_REQUESTS("SDK_REQUESTS_ENABLE_TAP_DETECTION", SALJNI.SDK_REQUESTS_ENABLE_TAP_DETECTION_get());
  public final static SDK_REQUESTS SDK_REQUESTS_100HZ_ENABLED = new SDK_REQUESTS("SDK_REQUESTS_100HZ_ENABLED", SALJNI.SDK_REQUESTS_100HZ_ENABLED_get());
  public final static SDK_REQUESTS SDK_REQUESTS_DISABLE_CAR_EXIT_DETECTION = new SDK_REQUESTS("SDK_REQUESTS_DISABLE_CAR_EXIT_DETECTION", SALJNI.SDK_REQUESTS_DISABLE_CAR_EXIT_DETECTION_get());
  public final static SDK_REQUESTS SDK_REQUESTS_MOT_ENABLED = new SDK_REQUESTS("SDK_REQUESTS_MOT_ENABLED", SALJNI.SDK_REQUESTS_MOT_ENABLED_get());
  public final static SDK_REQUESTS SDK_REQUESTS_DISABLE_AUTOMATIC_CARENTRY = new SDK_REQUESTS("SDK_REQUESTS_DISABLE_AUTOMATIC_CARENTRY", SALJNI.SDK_REQUESTS_DISABLE_AUTOMATIC_CARENTRY_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * A code equal to its own table position is returned without a loop. A code held at a different
   * position, or any code above 7, is found by the linear scan. A code that no constant carries
   * throws IllegalArgumentException naming this class and the value.
   */
  public static SDK_REQUESTS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SDK_REQUESTS.class + " with value " + swigValue);
  }

  private SDK_REQUESTS(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private SDK_REQUESTS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SDK_REQUESTS(String swigName, SDK_REQUESTS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static SDK_REQUESTS[] swigValues = { SDK_REQUESTS_NONE, SDK_REQUESTS_MANUAL_CARMODE, SDK_REQUESTS_MANUAL_CAREXIT, SDK_REQUESTS_ENABLE_TAP_DETECTION, SDK_REQUESTS_100HZ_ENABLED, SDK_REQUESTS_DISABLE_CAR_EXIT_DETECTION, SDK_REQUESTS_MOT_ENABLED, SDK_REQUESTS_DISABLE_AUTOMATIC_CARENTRY };
  /**
   * Only the name-only constructor reads this counter. Every constant here supplies an explicit
   * code and sets the counter to that code plus one, and then this line resets it to 0.
   */
  private static int swigNext = 0;
}
