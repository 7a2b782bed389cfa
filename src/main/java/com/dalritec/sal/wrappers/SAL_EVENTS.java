/*
 * Represents the event kinds the native library reports, twelve constants in all. Each holds the
 * integer the native side assigns, read through its SALJNI getter at class initialization. A
 * native code becomes a constant through swigToEnum, and swigValue gives the integer back for
 * calls into the library; toString yields the constant's name.
 */
package com.dalritec.sal.wrappers;

public final class SAL_EVENTS {
  public final static SAL_EVENTS SAL_EVENTS_NONE = new SAL_EVENTS("SAL_EVENTS_NONE", SALJNI.SAL_EVENTS_NONE_get());
  public final static SAL_EVENTS SAL_EVENTS_PROCESSING = new SAL_EVENTS("SAL_EVENTS_PROCESSING", SALJNI.SAL_EVENTS_PROCESSING_get());
  public final static SAL_EVENTS SAL_EVENTS_HARDBRAKE = new SAL_EVENTS("SAL_EVENTS_HARDBRAKE", SALJNI.SAL_EVENTS_HARDBRAKE_get());
  public final static SAL_EVENTS SAL_EVENTS_RAPIDACCEL = new SAL_EVENTS("SAL_EVENTS_RAPIDACCEL", SALJNI.SAL_EVENTS_RAPIDACCEL_get());
  public final static SAL_EVENTS SAL_EVENTS_LANECHANGE = new SAL_EVENTS("SAL_EVENTS_LANECHANGE", SALJNI.SAL_EVENTS_LANECHANGE_get());
  public final static SAL_EVENTS SAL_EVENTS_HARDTURN = new SAL_EVENTS("SAL_EVENTS_HARDTURN", SALJNI.SAL_EVENTS_HARDTURN_get());
  public final static SAL_EVENTS SAL_EVENTS_CARENTRY = new SAL_EVENTS("SAL_EVENTS_CARENTRY", SALJNI.SAL_EVENTS_CARENTRY_get());
  public final static SAL_EVENTS SAL_EVENTS_TAP = new SAL_EVENTS("SAL_EVENTS_TAP", SALJNI.SAL_EVENTS_TAP_get());
  public final static SAL_EVENTS SAL_EVENTS_MOT = new SAL_EVENTS("SAL_EVENTS_MOT", SALJNI.SAL_EVENTS_MOT_get());
  public final static SAL_EVENTS SAL_EVENTS_POTENTIALCRASH = new SAL_EVENTS("SAL_EVENTS_POTENTIALCRASH", SALJNI.SAL_EVENTS_POTENTIALCRASH_get());
  public final static SAL_EVENTS SAL_EVENTS_CRASHDECISION = new SAL_EVENTS("SAL_EVENTS_CRASHDECISION", SALJNI.SAL_EVENTS_CRASHDECISION_get());
  public final static SAL_EVENTS SAL_EVENTS_IMPACTWARNING = new SAL_EVENTS("SAL_EVENTS_IMPACTWARNING", SALJNI.SAL_EVENTS_IMPACTWARNING_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * When a code equals its array position, lookup is a single index. Otherwise the loop compares
   * the twelve constants in order and returns the first match, so if two native codes were equal,
   * the earlier constant would win.
   */
  public static SAL_EVENTS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Any code not assigned to one of the twelve constants ends here instead of returning null.
    throw new IllegalArgumentException("No enum " + SAL_EVENTS.class + " with value " + swigValue);
  }

  private SAL_EVENTS(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SAL_EVENTS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_EVENTS(String swigName, SAL_EVENTS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Built after the constants, so none of its entries is null; codes equal to a constant's
   * position here take the index shortcut.
   */
  private static SAL_EVENTS[] swigValues = { SAL_EVENTS_NONE, SAL_EVENTS_PROCESSING, SAL_EVENTS_HARDBRAKE, SAL_EVENTS_RAPIDACCEL, SAL_EVENTS_LANECHANGE, SAL_EVENTS_HARDTURN, SAL_EVENTS_CARENTRY, SAL_EVENTS_TAP, SAL_EVENTS_MOT, SAL_EVENTS_POTENTIALCRASH, SAL_EVENTS_CRASHDECISION, SAL_EVENTS_IMPACTWARNING };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
