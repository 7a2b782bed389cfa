/*
 * Models the four GPS monitoring states as fixed singleton instances, each pairing a name with an
 * int code, and converts in both directions: swigValue() and toString() give the code and the
 * name, and swigToEnum maps a code back to its instance. Codes come from the one-argument
 * constructor, which counts up from zero during static initialization, so GPS_UNKN through
 * GPS_REGION get 0 to 3.
 */
package com.dalritec.sal.wrappers;

public final class SAL_GPS_MONITORING_STATE {
  public final static SAL_GPS_MONITORING_STATE GPS_UNKN = new SAL_GPS_MONITORING_STATE("GPS_UNKN");
  public final static SAL_GPS_MONITORING_STATE GPS_LOWPREC = new SAL_GPS_MONITORING_STATE("GPS_LOWPREC");
  public final static SAL_GPS_MONITORING_STATE GPS_HIGHPREC = new SAL_GPS_MONITORING_STATE("GPS_HIGHPREC");
  public final static SAL_GPS_MONITORING_STATE GPS_REGION = new SAL_GPS_MONITORING_STATE("GPS_REGION");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the code as an array index first, so 2 returns GPS_HIGHPREC at once. Otherwise it scans
   * every entry, and it throws IllegalArgumentException when none matches, as for -1 or 4.
   */
  public static SAL_GPS_MONITORING_STATE swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_GPS_MONITORING_STATE.class + " with value " + swigValue);
  }

  private SAL_GPS_MONITORING_STATE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SAL_GPS_MONITORING_STATE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_GPS_MONITORING_STATE(String swigName, SAL_GPS_MONITORING_STATE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static SAL_GPS_MONITORING_STATE[] swigValues = { GPS_UNKN, GPS_LOWPREC, GPS_HIGHPREC, GPS_REGION };
  /**
   * Static fields initialize in textual order, so this reset to zero runs after the constants were
   * numbered and does not renumber them.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
