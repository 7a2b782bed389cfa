/*
 * Maps each of eight named constants to an int code and back, using a fixed table of instances
 * rather than a Java enum. The constants are built first, each taking the next counter value, so
 * SAL_MOT_TYPE_UNKNOWN gets 0 and SAL_MOT_TYPE_BOAT gets 7. The lookup table is filled after them
 * in the same order, so each constant's code equals its table index.
 */
package com.dalritec.sal.wrappers;

public final class SAL_MOT_TYPE {
  public final static SAL_MOT_TYPE SAL_MOT_TYPE_UNKNOWN = new SAL_MOT_TYPE("SAL_MOT_TYPE_UNKNOWN");
  public final static SAL_MOT_TYPE SAL_MOT_TYPE_CAR = new SAL_MOT_TYPE("SAL_MOT_TYPE_CAR");
  public final static SAL_MOT_TYPE SAL_MOT_TYPE_BIKE = new SAL_MOT_TYPE("SAL_MOT_TYPE_BIKE");
  public final static SAL_MOT_TYPE SAL_MOT_TYPE_TRAIN = new SAL_MOT_TYPE("SAL_MOT_TYPE_TRAIN");
  public final static SAL_MOT_TYPE SAL_MOT_TYPE_AIRPLANE = new SAL_MOT_TYPE("SAL_MOT_TYPE_AIRPLANE");
  public final static SAL_MOT_TYPE SAL_MOT_TYPE_SCOOTER = new SAL_MOT_TYPE("SAL_MOT_TYPE_SCOOTER");
  public final static SAL_MOT_TYPE SAL_MOT_TYPE_MOTORCYCLE = new SAL_MOT_TYPE("SAL_MOT_TYPE_MOTORCYCLE");
  public final static SAL_MOT_TYPE SAL_MOT_TYPE_BOAT = new SAL_MOT_TYPE("SAL_MOT_TYPE_BOAT");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Direct indexing succeeds whenever the code matches its slot, so 4 returns
   * SAL_MOT_TYPE_AIRPLANE. Anything outside 0..7, such as -1 or 8, fails the loop as well and
   * throws IllegalArgumentException.
   */
  public static SAL_MOT_TYPE swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_MOT_TYPE.class + " with value " + swigValue);
  }

  private SAL_MOT_TYPE(String swigName) {
    this.swigName = swigName;
    // Static fields initialize in textual order, so the constants read this counter before its own
    // initializer runs, starting from the default 0.
    swigValue = swigNext++;
  }

  private SAL_MOT_TYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_MOT_TYPE(String swigName, SAL_MOT_TYPE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static SAL_MOT_TYPE[] swigValues = { SAL_MOT_TYPE_UNKNOWN, SAL_MOT_TYPE_CAR, SAL_MOT_TYPE_BIKE, SAL_MOT_TYPE_TRAIN, SAL_MOT_TYPE_AIRPLANE, SAL_MOT_TYPE_SCOOTER, SAL_MOT_TYPE_MOTORCYCLE, SAL_MOT_TYPE_BOAT };
  /**
   * Runs only after every constant exists, resetting the counter to 0 once they have taken the
   * codes 0 to 7.
   */
  private static int swigNext = 0;
}
