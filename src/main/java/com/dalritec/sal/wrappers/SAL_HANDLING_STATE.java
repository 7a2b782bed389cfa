/*
 * Defines the seven handling states as singleton instances, each carrying a name and an int code.
 * NO_HANDLING takes its code from SALJNI.NO_HANDLING_get(), and its constructor sets swigNext to
 * that code plus one. Each later constant is built with the one-argument constructor and so takes
 * the next code in declaration order. The swigValues array is initialized after the constants, so
 * it lists them in that order for swigToEnum.
 */
package com.dalritec.sal.wrappers;

public final class SAL_HANDLING_STATE {
  public final static SAL_HANDLING_STATE NO_HANDLING = new SAL_HANDLING_STATE("NO_HANDLING", SALJNI.NO_HANDLING_get());
  public final static SAL_HANDLING_STATE GENERAL_HANDLING_IN_MOTION = new SAL_HANDLING_STATE("GENERAL_HANDLING_IN_MOTION");
  public final static SAL_HANDLING_STATE GENERAL_HANDLING_NO_MOTION = new SAL_HANDLING_STATE("GENERAL_HANDLING_NO_MOTION");
  public final static SAL_HANDLING_STATE DRIVER_HANDLING_NO_MOTION = new SAL_HANDLING_STATE("DRIVER_HANDLING_NO_MOTION");
  public final static SAL_HANDLING_STATE DRIVER_HANDLING_IN_MOTION = new SAL_HANDLING_STATE("DRIVER_HANDLING_IN_MOTION");
  public final static SAL_HANDLING_STATE PASSENGER_HANDLING_NO_MOTION = new SAL_HANDLING_STATE("PASSENGER_HANDLING_NO_MOTION");
  public final static SAL_HANDLING_STATE PASSENGER_HANDLING_IN_MOTION = new SAL_HANDLING_STATE("PASSENGER_HANDLING_IN_MOTION");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If NO_HANDLING_get() returns 0, the codes run 0 to 6 and the index shortcut finds each one.
   * With any other start, such as 5, the shortcut check fails and the linear scan still matches
   * codes 5 to 11.
   */
  public static SAL_HANDLING_STATE swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_HANDLING_STATE.class + " with value " + swigValue);
  }

  private SAL_HANDLING_STATE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SAL_HANDLING_STATE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_HANDLING_STATE(String swigName, SAL_HANDLING_STATE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static SAL_HANDLING_STATE[] swigValues = { NO_HANDLING, GENERAL_HANDLING_IN_MOTION, GENERAL_HANDLING_NO_MOTION, DRIVER_HANDLING_NO_MOTION, DRIVER_HANDLING_IN_MOTION, PASSENGER_HANDLING_NO_MOTION, PASSENGER_HANDLING_IN_MOTION };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
