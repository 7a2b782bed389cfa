/*
 * Represents twenty log event kinds as fixed instances, each holding its name and an int code
 * fetched from a matching SALJNI getter when the class initializes. swigValue() and toString()
 * expose the code and the name, and swigToEnum maps an incoming code back to its instance through
 * the swigValues table. Because swigValues is declared after the constants, it is filled with the
 * already-built instances in declaration order. If it were moved above them, it would hold nulls.
 */
package com.dalritec.sal.wrappers;

public final class SAL_LOG_EVENTS {
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_NONE = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_NONE", SALJNI.SAL_LOG_EVENTS_NONE_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_CRASH = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_CRASH", SALJNI.SAL_LOG_EVENTS_CRASH_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_HARDBRAKE = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_HARDBRAKE", SALJNI.SAL_LOG_EVENTS_HARDBRAKE_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_RAPIDACCEL = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_RAPIDACCEL", SALJNI.SAL_LOG_EVENTS_RAPIDACCEL_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_LANECHANGE = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_LANECHANGE", SALJNI.SAL_LOG_EVENTS_LANECHANGE_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_HARDTURN = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_HARDTURN", SALJNI.SAL_LOG_EVENTS_HARDTURN_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_CARENTRY = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_CARENTRY", SALJNI.SAL_LOG_EVENTS_CARENTRY_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_CAREXIT = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_CAREXIT", SALJNI.SAL_LOG_EVENTS_CAREXIT_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_SPEEDING = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_SPEEDING", SALJNI.SAL_LOG_EVENTS_SPEEDING_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_DISTRACTEDDRIVING = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_DISTRACTEDDRIVING", SALJNI.SAL_LOG_EVENTS_DISTRACTEDDRIVING_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_POINTOFENTRY = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_POINTOFENTRY", SALJNI.SAL_LOG_EVENTS_POINTOFENTRY_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_CLASSIFIER = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_CLASSIFIER", SALJNI.SAL_LOG_EVENTS_CLASSIFIER_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_SENSORDATA = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_SENSORDATA", SALJNI.SAL_LOG_EVENTS_SENSORDATA_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_POWERMGMT = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_POWERMGMT", SALJNI.SAL_LOG_EVENTS_POWERMGMT_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_GENERAL = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_GENERAL", SALJNI.SAL_LOG_EVENTS_GENERAL_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_DETECTION = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_DETECTION", SALJNI.SAL_LOG_EVENTS_DETECTION_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_APP = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_APP", SALJNI.SAL_LOG_EVENTS_APP_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_SCORE = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_SCORE", SALJNI.SAL_LOG_EVENTS_SCORE_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_TAP_DETECTION = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_TAP_DETECTION", SALJNI.SAL_LOG_EVENTS_TAP_DETECTION_get());
  public final static SAL_LOG_EVENTS SAL_LOG_EVENTS_ALL = new SAL_LOG_EVENTS("SAL_LOG_EVENTS_ALL", SALJNI.SAL_LOG_EVENTS_ALL_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If SAL_LOG_EVENTS_CRASH's code were 1, index 1 holds it and the check passes, so it returns
   * without a loop. A code that does not equal its array position, such as one above 19, is found
   * by the scan instead.
   */
  public static SAL_LOG_EVENTS swigToEnum(int swigValue) {
    // The bounds tests come before the array access, so negative or oversized codes never index
    // out of range.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached only when no entry carries the code; the message names both the class and the code.
    throw new IllegalArgumentException("No enum " + SAL_LOG_EVENTS.class + " with value " + swigValue);
  }

  /**
   * Takes its number from the shared counter swigNext and then increments it, so consecutive
   * one-argument constants get consecutive codes.
   */
  private SAL_LOG_EVENTS(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Records the given code and sets the counter to one past it. With Integer.MAX_VALUE, the
   * addition wraps to Integer.MIN_VALUE.
   */
  private SAL_LOG_EVENTS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Copies another instance's code, so two instances share one code, and swigToEnum returns
   * whichever the index shortcut or the scan reaches first.
   */
  private SAL_LOG_EVENTS(String swigName, SAL_LOG_EVENTS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static SAL_LOG_EVENTS[] swigValues = { SAL_LOG_EVENTS_NONE, SAL_LOG_EVENTS_CRASH, SAL_LOG_EVENTS_HARDBRAKE, SAL_LOG_EVENTS_RAPIDACCEL, SAL_LOG_EVENTS_LANECHANGE, SAL_LOG_EVENTS_HARDTURN, SAL_LOG_EVENTS_CARENTRY, SAL_LOG_EVENTS_CAREXIT, SAL_LOG_EVENTS_SPEEDING, SAL_LOG_EVENTS_DISTRACTEDDRIVING, SAL_LOG_EVENTS_POINTOFENTRY, SAL_LOG_EVENTS_CLASSIFIER, SAL_LOG_EVENTS_SENSORDATA, SAL_LOG_EVENTS_POWERMGMT, SAL_LOG_EVENTS_GENERAL, SAL_LOG_EVENTS_DETECTION, SAL_LOG_EVENTS_APP, SAL_LOG_EVENTS_SCORE, SAL_LOG_EVENTS_TAP_DETECTION, SAL_LOG_EVENTS_ALL };
  /**
   * Its zero initializer runs after the constants, because static fields initialize in textual
   * order; the constructors above read and write the default value before that.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
