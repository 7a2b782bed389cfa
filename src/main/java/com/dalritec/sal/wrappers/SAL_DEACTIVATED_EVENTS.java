/*
 * Models a fixed set of event kinds as type-safe constants whose integer codes are read from the
 * native library through SALJNI when the class loads. swigValue() gives a code back for native
 * calls, and swigToEnum maps a code to its constant.
 */
package com.dalritec.sal.wrappers;

public final class SAL_DEACTIVATED_EVENTS {
  public final static SAL_DEACTIVATED_EVENTS SAL_DEACTIVATE_NONE = new SAL_DEACTIVATED_EVENTS("SAL_DEACTIVATE_NONE", SALJNI.SAL_DEACTIVATE_NONE_get());
  public final static SAL_DEACTIVATED_EVENTS SAL_HARDBRAKE_EVENT = new SAL_DEACTIVATED_EVENTS("SAL_HARDBRAKE_EVENT", SALJNI.SAL_HARDBRAKE_EVENT_get());
  public final static SAL_DEACTIVATED_EVENTS SAL_RAPIDACCELERATION_EVENT = new SAL_DEACTIVATED_EVENTS("SAL_RAPIDACCELERATION_EVENT", SALJNI.SAL_RAPIDACCELERATION_EVENT_get());
  public final static SAL_DEACTIVATED_EVENTS SAL_CRASH_EVENT = new SAL_DEACTIVATED_EVENTS("SAL_CRASH_EVENT", SALJNI.SAL_CRASH_EVENT_get());
  public final static SAL_DEACTIVATED_EVENTS SAL_SPEEDING_EVENT = new SAL_DEACTIVATED_EVENTS("SAL_SPEEDING_EVENT", SALJNI.SAL_SPEEDING_EVENT_get());
  public final static SAL_DEACTIVATED_EVENTS SAL_SAFESPEEDRESUMED_EVENT = new SAL_DEACTIVATED_EVENTS("SAL_SAFESPEEDRESUMED_EVENT", SALJNI.SAL_SAFESPEEDRESUMED_EVENT_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If a code equals its array index, the lookup is a single array read. Otherwise, e.g. code 8
   * against six entries, the bounds check fails and the loop scans every entry, then throws
   * IllegalArgumentException if no constant has that code.
   */
  public static SAL_DEACTIVATED_EVENTS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_DEACTIVATED_EVENTS.class + " with value " + swigValue);
  }

  private SAL_DEACTIVATED_EVENTS(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SAL_DEACTIVATED_EVENTS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_DEACTIVATED_EVENTS(String swigName, SAL_DEACTIVATED_EVENTS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Declared after the constants because static fields initialize in textual order; placed
   * earlier, it would hold nulls.
   */
  private static SAL_DEACTIVATED_EVENTS[] swigValues = { SAL_DEACTIVATE_NONE, SAL_HARDBRAKE_EVENT, SAL_RAPIDACCELERATION_EVENT, SAL_CRASH_EVENT, SAL_SPEEDING_EVENT, SAL_SAFESPEEDRESUMED_EVENT };
  /**
   * Runs after all six constants are built, so it leaves swigNext at 0 whatever values they set.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
