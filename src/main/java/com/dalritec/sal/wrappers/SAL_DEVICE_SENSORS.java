/*
 * Wraps the device sensor identifiers of the native library as Java constants. Each constant's
 * integer comes from its own SALJNI getter when the class initializes, so the codes are whatever
 * the native side defines rather than a running count. swigToEnum converts a code received from
 * native calls back into its constant, and swigValue supplies the code to pass the other way.
 */
package com.dalritec.sal.wrappers;

public final class SAL_DEVICE_SENSORS {
  public final static SAL_DEVICE_SENSORS SENSORS_NONE = new SAL_DEVICE_SENSORS("SENSORS_NONE", SALJNI.SENSORS_NONE_get());
  public final static SAL_DEVICE_SENSORS CORRECTED_ACCELEROMETER = new SAL_DEVICE_SENSORS("CORRECTED_ACCELEROMETER", SALJNI.CORRECTED_ACCELEROMETER_get());
  public final static SAL_DEVICE_SENSORS RAW_ACCELEROMETER = new SAL_DEVICE_SENSORS("RAW_ACCELEROMETER", SALJNI.RAW_ACCELEROMETER_get());
  public final static SAL_DEVICE_SENSORS GYROSCOPE_SENSOR = new SAL_DEVICE_SENSORS("GYROSCOPE_SENSOR", SALJNI.GYROSCOPE_SENSOR_get());
  public final static SAL_DEVICE_SENSORS MAGNETOMETER_SENSOR = new SAL_DEVICE_SENSORS("MAGNETOMETER_SENSOR", SALJNI.MAGNETOMETER_SENSOR_get());
  public final static SAL_DEVICE_SENSORS GPS_SENSOR = new SAL_DEVICE_SENSORS("GPS_SENSOR", SALJNI.GPS_SENSOR_get());
  public final static SAL_DEVICE_SENSORS NATIVE_ACTIVITY_MONITOR = new SAL_DEVICE_SENSORS("NATIVE_ACTIVITY_MONITOR", SALJNI.NATIVE_ACTIVITY_MONITOR_get());
  public final static SAL_DEVICE_SENSORS PROXIMITY_MONITOR_SENSOR = new SAL_DEVICE_SENSORS("PROXIMITY_MONITOR_SENSOR", SALJNI.PROXIMITY_MONITOR_SENSOR_get());
  public final static SAL_DEVICE_SENSORS MOTION_MONITOR_SENSOR = new SAL_DEVICE_SENSORS("MOTION_MONITOR_SENSOR", SALJNI.MOTION_MONITOR_SENSOR_get());
  public final static SAL_DEVICE_SENSORS SCREEN_ON_OFF = new SAL_DEVICE_SENSORS("SCREEN_ON_OFF", SALJNI.SCREEN_ON_OFF_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SAL_DEVICE_SENSORS swigToEnum(int swigValue) {
    // The index shortcut only hits when a native code equals that constant's array position. Codes
    // that differ from their positions are found by the linear scan, which returns the first
    // constant in array order with a matching code, and an unknown code throws
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SAL_DEVICE_SENSORS.class + " with value " + swigValue);
  }

  private SAL_DEVICE_SENSORS(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SAL_DEVICE_SENSORS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SAL_DEVICE_SENSORS(String swigName, SAL_DEVICE_SENSORS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * The order here sets the index the shortcut tries and the order of the fallback scan.
   */
  private static SAL_DEVICE_SENSORS[] swigValues = { SENSORS_NONE, CORRECTED_ACCELEROMETER, RAW_ACCELEROMETER, GYROSCOPE_SENSOR, MAGNETOMETER_SENSOR, GPS_SENSOR, NATIVE_ACTIVITY_MONITOR, PROXIMITY_MONITOR_SENSOR, MOTION_MONITOR_SENSOR, SCREEN_ON_OFF };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
