/*
 * Defines five SAL_MOT_ORIGIN values as singleton instances, numbered in declaration order by the
 * one-argument constructor, which reads and increments the static counter swigNext.
 * SAL_MOT_ORIGIN_NONE gets 0 and SAL_MOT_ORIGIN_MANUAL gets 4. swigValue() and toString() give an
 * instance's code and name, and swigToEnum maps a code back to its instance.
 */
package com.dalritec.sal.wrappers;

public final class SAL_MOT_ORIGIN {
  public final static SAL_MOT_ORIGIN SAL_MOT_ORIGIN_NONE = new SAL_MOT_ORIGIN("SAL_MOT_ORIGIN_NONE");
  public final static SAL_MOT_ORIGIN SAL_MOT_ORIGIN_LOCAL = new SAL_MOT_ORIGIN("SAL_MOT_ORIGIN_LOCAL");
  public final static SAL_MOT_ORIGIN SAL_MOT_ORIGIN_CLOUD = new SAL_MOT_ORIGIN("SAL_MOT_ORIGIN_CLOUD");
  public final static SAL_MOT_ORIGIN SAL_MOT_ORIGIN_POSTTRIP = new SAL_MOT_ORIGIN("SAL_MOT_ORIGIN_POSTTRIP");
  public final static SAL_MOT_ORIGIN SAL_MOT_ORIGIN_MANUAL = new SAL_MOT_ORIGIN("SAL_MOT_ORIGIN_MANUAL");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Each code here equals its index in swigValues, so codes 0 to 4 return straight from the array.
   * The scan then runs only for out-of-range codes and ends in IllegalArgumentException.
   */
  public static SAL_MOT_ORIGIN swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_MOT_ORIGIN.class + " with value " + swigValue);
  }

  private SAL_MOT_ORIGIN(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SAL_MOT_ORIGIN(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_MOT_ORIGIN(String swigName, SAL_MOT_ORIGIN swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static SAL_MOT_ORIGIN[] swigValues = { SAL_MOT_ORIGIN_NONE, SAL_MOT_ORIGIN_LOCAL, SAL_MOT_ORIGIN_CLOUD, SAL_MOT_ORIGIN_POSTTRIP, SAL_MOT_ORIGIN_MANUAL };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
