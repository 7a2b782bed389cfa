/*
 * Gives Java names to the native entry-position codes. NO_ENTRY reads its value from the native
 * library through SALJNI, and the six side entries follow it as consecutive integers, so the whole
 * set is a run of seven numbers. swigToEnum resolves an integer back to its constant.
 */
package com.dalritec.sal.wrappers;

public final class SAL_ENTRY_POSITION {
  public final static SAL_ENTRY_POSITION NO_ENTRY = new SAL_ENTRY_POSITION("NO_ENTRY", SALJNI.NO_ENTRY_get());
  /**
   * Takes NO_ENTRY's value plus one from swigNext; if NO_ENTRY were 0, this would be 1 and
   * RIGHT_SIDE_FRONT_ENTRY would be 6.
   */
  public final static SAL_ENTRY_POSITION LEFT_SIDE_ENTRY = new SAL_ENTRY_POSITION("LEFT_SIDE_ENTRY");
  public final static SAL_ENTRY_POSITION RIGHT_SIDE_ENTRY = new SAL_ENTRY_POSITION("RIGHT_SIDE_ENTRY");
  public final static SAL_ENTRY_POSITION LEFT_SIDE_BACK_ENTRY = new SAL_ENTRY_POSITION("LEFT_SIDE_BACK_ENTRY");
  public final static SAL_ENTRY_POSITION RIGHT_SIDE_BACK_ENTRY = new SAL_ENTRY_POSITION("RIGHT_SIDE_BACK_ENTRY");
  public final static SAL_ENTRY_POSITION LEFT_SIDE_FRONT_ENTRY = new SAL_ENTRY_POSITION("LEFT_SIDE_FRONT_ENTRY");
  public final static SAL_ENTRY_POSITION RIGHT_SIDE_FRONT_ENTRY = new SAL_ENTRY_POSITION("RIGHT_SIDE_FRONT_ENTRY");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SAL_ENTRY_POSITION swigToEnum(int swigValue) {
    // Values that do not equal their array index, as happens when NO_ENTRY is not 0, miss here and
    // are found by the scan below.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Codes outside the seven-value run reach this throw.
    throw new IllegalArgumentException("No enum " + SAL_ENTRY_POSITION.class + " with value " + swigValue);
  }

  private SAL_ENTRY_POSITION(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SAL_ENTRY_POSITION(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_ENTRY_POSITION(String swigName, SAL_ENTRY_POSITION swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static SAL_ENTRY_POSITION[] swigValues = { NO_ENTRY, LEFT_SIDE_ENTRY, RIGHT_SIDE_ENTRY, LEFT_SIDE_BACK_ENTRY, RIGHT_SIDE_BACK_ENTRY, LEFT_SIDE_FRONT_ENTRY, RIGHT_SIDE_FRONT_ENTRY };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
