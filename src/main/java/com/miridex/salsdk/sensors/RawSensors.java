/*
 * Converts one native SAL sensor sample into a plain Java snapshot of motion, attitude, location
 * and activity readings, and renders that snapshot as a single space-separated text line.
 * fromSensorData builds an instance, narrowing each three-axis vector to float and copying it
 * through a setter, and multiplies both timestamps by 1000. getStringBuilder later reads the
 * values back through the getters, divides the timestamps by 1000 again and formats each number
 * with the shared static formatter. The fields are public, so callers may also assign them
 * directly.
 */
package com.miridex.salsdk.sensors;

import com.dalritec.sal.wrappers.SALAttitude;
import com.dalritec.sal.wrappers.SALLocation;
import com.dalritec.sal.wrappers.SALSensorData;
import com.dalritec.sal.wrappers.Vector3DStruct;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RawSensors {

    /**
     * Location timestamp multiplied by 1000. It stays a double, so unlike sysTime it keeps its
     * fractional digits.
     */
    public double locationTimestamp;
    public double altitude;
    public double latitude;
    public double longitude;
    public double bearing;
    public float speed;
    public float[] gyroscopeValues;
    public float[] linearAccValues;
    public float[] magnetometerValues;
    public float[] orientationValues;
    public float[] rawMagValues;
    public float[] accelerometerValues;
    /**
     * Both hold integer values of the wrapped native enums, read with swigValue().
     */
    public int activity;
    public int activityConfidence;
    /**
     * SAL system time multiplied by 1000 and truncated toward zero by the long cast. For example,
     * 12.3456789 becomes 12345.
     */
    public long sysTime;
    public double timestamp;
    public double horizontalAccuracy;
    public double verticalAccuracy;
    /**
     * fromSensorData never assigns this, so it stays false unless set directly.
     */
    public boolean screenOnStatus;
    public double speedingThreshold;

    /**
     * One instance shared by every RawSensors, configured once in the static block below.
     */
    public static DecimalFormat formatter;

    static
    {
        // Always prints exactly six decimals, padding with zeros, so 2.5 prints as 2.500000.
        formatter = new DecimalFormat("0.000000");
        // DOWN truncates toward zero instead of rounding: 1.2345679 prints 1.234567 and -1.2345679
        // prints -1.234567.
        formatter.setRoundingMode(RoundingMode.DOWN);

        // US symbols with '.' as the separator keep the output the same whatever the default
        // locale, which could otherwise use a comma.
        DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        formatter.setDecimalFormatSymbols(otherSymbols);
    }

    public static RawSensors fromSensorData(SALSensorData sensorData) {
        RawSensors raw = new RawSensors();
        raw.sysTime = (long) (sensorData.getSystime() * 1e3);
        raw.timestamp = sensorData.getTimestamp();

        Vector3DStruct accel = sensorData.getRawAcceleration();
        // Each vector is narrowed from double to float, and the setter copies the new array once
        // more.
        raw.setAccelerometerValues(new float[]{(float) accel.getX(), (float) accel.getY(), (float) accel.getZ()});

        Vector3DStruct mag = sensorData.getMagneticField();
        raw.setMagnetometerValues(new float[]{(float) mag.getX(), (float) mag.getY(), (float) mag.getZ()});

        Vector3DStruct gyro = sensorData.getGyroData();
        raw.setGyroscopeValues(new float[]{(float) gyro.getX(), (float) gyro.getY(), (float) gyro.getZ()});

        SALAttitude attitude = sensorData.getAttitude();
        // Stored in the order yaw, pitch, roll; getStringBuilder writes them reversed.
        raw.setOrientationValues(new float[]{(float) attitude.getYaw(), (float) attitude.getPitch(), (float)attitude.getRoll()});

        Vector3DStruct rawMag = sensorData.getRawMag();
        raw.setRawMagValues(new float[]{(float) rawMag.getX(), (float) rawMag.getY(), (float) rawMag.getZ()});

        Vector3DStruct linAccel = sensorData.getAcceleration();
        raw.setLinearAccValues(new float[]{(float) linAccel.getX(), (float) linAccel.getY(), (float) linAccel.getZ()});

        SALLocation loc = sensorData.getLocation();
        // Multiplied by 1000 here and divided by 1000.0 when formatted, so the printed value
        // matches the SAL one up to truncation.
        raw.locationTimestamp = loc.getLocTimestamp() * 1e3;
        raw.latitude = loc.getLat();
        raw.longitude = loc.getLon();
        raw.altitude = loc.getAlt();
        raw.horizontalAccuracy = loc.getHorzAccuracy();
        raw.verticalAccuracy = loc.getVertAccuracy();
        raw.speed = (float) loc.getSpeed();
        raw.bearing = loc.getBearing();

        raw.activity = sensorData.getDeviceHwDetection().getDeviceHwDetection().swigValue();
        raw.activityConfidence = sensorData.getDeviceHwDetection().getDeviceDetectionConfidence().swigValue();

        raw.speedingThreshold = sensorData.getDSpeedingThreshold();

        return raw;
    }

    /**
     * Copies exactly the first three elements. A shorter array throws
     * ArrayIndexOutOfBoundsException, extra elements are dropped, and later writes to the caller's
     * array don't reach this instance.
     */
    public void setAccelerometerValues(float[] accelerometerValues) {
        this.accelerometerValues = new float[]{accelerometerValues[0], accelerometerValues[1], accelerometerValues[2]};
    }

    /**
     * Same three-element copy as setAccelerometerValues.
     */
    public void setGyroscopeValues(float[] gyroscopeValues) {
        this.gyroscopeValues = new float[]{gyroscopeValues[0], gyroscopeValues[1], gyroscopeValues[2]};
    }

    /**
     * Same three-element copy as setAccelerometerValues.
     */
    public void setLinearAccValues(float[] linearAccValues) {
        this.linearAccValues = new float[]{linearAccValues[0], linearAccValues[1], linearAccValues[2]};
    }

    /**
     * Same three-element copy as setAccelerometerValues.
     */
    public void setMagnetometerValues(float[] magnetometerValues) {
        this.magnetometerValues = new float[]{magnetometerValues[0], magnetometerValues[1], magnetometerValues[2]};
    }

    /**
     * Same three-element copy as setAccelerometerValues.
     */
    public void setOrientationValues(float[] orientationValues) {
        this.orientationValues = new float[]{orientationValues[0], orientationValues[1], orientationValues[2]};
    }

    /**
     * Same three-element copy as setAccelerometerValues.
     */
    public void setRawMagValues(float[] rawMagValues) {
        this.rawMagValues = new float[]{rawMagValues[0], rawMagValues[1], rawMagValues[2]};
    }

    /**
     * Returns the stored array itself, not a copy, and null until it is set.
     */
    public float[] getAccelerometerValues() {
        return accelerometerValues;
    }

    public int getActivity() {
        return activity;
    }

    public int getActivityConfidence() {
        return activityConfidence;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getBearing() {
        return bearing;
    }

    public float[] getGyroscopeValues() {
        return gyroscopeValues;
    }

    public double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    // Returned when no linear acceleration has been set
    public static float[] zeroVector = {0, 0, 0};

    /**
     * Falls back to the static zeroVector, one array shared by all instances, so getStringBuilder
     * prints zeros when linear acceleration was never set.
     */
    public float[] getLinearAccValues() {
        return linearAccValues == null ? zeroVector : linearAccValues;
    }

    public double getLocationTimestamp() {
        return locationTimestamp;
    }

    public double getLongitude() {
        return longitude;
    }

    public float[] getMagnetometerValues() {
        return magnetometerValues;
    }

    public float[] getOrientationValues() {
        return orientationValues;
    }

    public float[] getRawMagValues() {
        return rawMagValues;
    }

    public boolean getScreenOnStatus() {
        return screenOnStatus;
    }

    public float getSpeed() {
        return speed;
    }

    public double getSpeedingThreshold() {
        return speedingThreshold;
    }

    public long getSysTime() {
        return sysTime;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    /**
     * Builds 36 space-separated fields ending in a newline. Only linear acceleration has a
     * fallback; the other five vectors must be set first, or their getters return null and the
     * indexing below throws NullPointerException.
     */
    public StringBuilder getStringBuilder()
    {
        float magX = getMagnetometerValues()[0];
        float magY = getMagnetometerValues()[1];
        float magZ = getMagnetometerValues()[2];

        float linAccX = getLinearAccValues()[0];
        float linAccY = getLinearAccValues()[1];
        float linAccZ = getLinearAccValues()[2];

        float gyroX = getGyroscopeValues()[0];
        float gyroY = getGyroscopeValues()[1];
        float gyroZ = getGyroscopeValues()[2];

        float orientX = getOrientationValues()[0];
        float orientY = getOrientationValues()[1];
        float orientZ = getOrientationValues()[2];

        float rawMagX = getRawMagValues()[0];
        float rawMagY = getRawMagValues()[1];
        float rawMagZ = getRawMagValues()[2];

        float accX = getAccelerometerValues()[0];
        float accY = getAccelerometerValues()[1];
        float accZ = getAccelerometerValues()[2];

        // One space-separated line of all sensor values
        StringBuilder sb = new StringBuilder();
        // sysTime is divided by 1000.0, so 12345 prints as 12.345000.
        sb.append(formatter.format(sysTime/1000.0)).append(" ").append(formatter.format(timestamp)).append(" ");
        sb.append(formatter.format(magX)).append(" ").append(formatter.format(magY)).append(" ").append(formatter.format(magZ)).append(" ");
        sb.append(formatter.format(linAccX)).append(" ").append(formatter.format(linAccY)).append(" ").append(formatter.format(linAccZ)).append(" ");
        sb.append(formatter.format(latitude)).append(" ").append(formatter.format(longitude)).append(" ").append(formatter.format(altitude)).append(" ");
        sb.append(formatter.format(gyroX)).append(" ").append(formatter.format(gyroY)).append(" ").append(formatter.format(gyroZ)).append(" ");
        // Printed in reverse of storage order: roll, pitch, then yaw.
        sb.append(formatter.format(orientZ)).append(" ").append(formatter.format(orientY)).append(" ").append(formatter.format(orientX)).append(" ");
        sb.append(formatter.format(rawMagX)).append(" ").append(formatter.format(rawMagY)).append(" ").append(formatter.format(rawMagZ)).append(" ");
        sb.append(formatter.format(locationTimestamp / 1000.0)).append(" ");
        sb.append(formatter.format(horizontalAccuracy)).append(" ").append(formatter.format(verticalAccuracy)).append(" ");
        // The value after speed is true unless speed equals exactly -1.
        sb.append(formatter.format(speed)).append(" ").append((getSpeed() != -1) ).append(" ");
        sb.append(formatter.format(accX)).append(" ").append(formatter.format(accY)).append(" ").append(formatter.format(accZ)).append(" ");
        // Activity and confidence are appended as plain integers; the literals 2 and false are
        // fixed fields written for every sample.
        sb.append(activity).append(" ").append(activityConfidence).append(" ").append(formatter.format(speedingThreshold)).append(" ").append("2").append(" ").append(false).append(" ");
        // The literal 8 is also fixed. The trailing newline ends the record, so consecutive calls
        // can be appended as separate lines.
        sb.append(formatter.format(bearing)).append(" ").append("8").append(" ").append(getScreenOnStatus()).append("\n");

        return sb;
    }


}
