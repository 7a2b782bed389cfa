/*
 * Replays one stored sensor line per scheduled run. Each run splits the line on spaces, rebuilds a
 * SALSensorData with vectors, location, attitude and device-detection info, and passes it to the
 * analyzer. lineIndex is the only mutable state; it advances by one per run and relies on the
 * single-thread executor from SimulationTask. After the last line has been sent, the next run
 * schedules onFinish two seconds later on its own executor and shuts down the replay executor.
 */
package com.miridex.salsdk.feat.simulator;

import android.location.Location;
import android.os.Build;

import com.dalritec.sal.wrappers.SALAttitude;
import com.dalritec.sal.wrappers.SALDeviceActivityInfo;
import com.dalritec.sal.wrappers.SALLocation;
import com.dalritec.sal.wrappers.SALSensorData;
import com.dalritec.sal.wrappers.SAL_DEVICE_DETECTION_CONFIDENCE;
import com.dalritec.sal.wrappers.SAL_DEVICE_HW_DETECTIONS;
import com.dalritec.sal.wrappers.SAL_GPS_MONITORING_STATE;
import com.miridex.salsdk.sensors.SALAnalyzer;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SimulationTicker implements Runnable {
    public final int totalLines;
    public final SALAnalyzer analyzer;
    public final SensorDataParser fileParser;
    /**
     * Raw ArrayList holding the String payloads; run casts each element back to String.
     */
    public final ArrayList lines;
    public final SimulationManager.SimulationListener listener;
    public final ScheduledThreadPoolExecutor executor;

    /**
     * Index of the next line to replay; only run reads and writes it.
     */
    public int lineIndex;

    /**
     * Replays one recorded sensor line into the analyzer on each tick.
     * - totalLines is the number of recorded sensor lines
     */
    public SimulationTicker(SimulationRunner simulationRunner, int totalLines, SALAnalyzer analyzer, SensorDataParser fileParser, ArrayList lines,
                            SimulationManager.SimulationListener listener, ScheduledThreadPoolExecutor executor) {
        this.totalLines = totalLines;
        this.analyzer = analyzer;
        this.fileParser = fileParser;
        this.lines = lines;
        this.listener = listener;
        this.executor = executor;
        this.lineIndex = 0;
    }

    @Override
    public void run() {
        if (lineIndex < totalLines) {
            // split(" ") breaks on every single space, so two spaces in a row produce an empty
            // field and shift every later index. A parse exception thrown in this run stops all
            // later scheduled runs, so onFinish would not fire.
            String[] values = ((String) lines.get(lineIndex++)).split(" ");

            SALSensorData salSensorData;
            int v = values.length;
            // Lines with fewer than 35 fields are sent as an empty SALSensorData. Field layout: 0
            // systime, 1 timestamp, 2-4 magnetic field, 5-7 acceleration, 8-10 latitude,
            // longitude, altitude, 11-13 gyroscope, 14-16 attitude, 17-19 raw magnetic, 20
            // location time, 21-23 accuracy, vertical accuracy, speed, 24 validity, 25-27 raw
            // acceleration, 28-29 detection and confidence, 30 speeding threshold, 31 GPS state,
            // 32 stationary, 34 sdk request.
            if (v < 35) {
                // An empty SALSensorData still goes to the analyzer, so a short line still uses up
                // one tick.
                salSensorData = new SALSensorData();
            } else {
                SALDeviceActivityInfo varDeviceInfo = new SALDeviceActivityInfo();

                // Detection and confidence are stored as integers, and swigToEnum maps them back
                // to enum constants.
                varDeviceInfo.setDeviceHwDetection(SAL_DEVICE_HW_DETECTIONS.swigToEnum(Integer.parseInt(values[28])));
                varDeviceInfo.setDeviceDetectionConfidence(SAL_DEVICE_DETECTION_CONFIDENCE.swigToEnum(Integer.parseInt(values[29])));
                // Boolean.parseBoolean ignores case and returns false for any text other than
                // "true".
                varDeviceInfo.setBIsStationary(Boolean.parseBoolean(values[32]));

                salSensorData = new SALSensorData();
                SALLocation loc;
                salSensorData.setDeviceHwDetection(varDeviceInfo);
                salSensorData.setSystime(Double.parseDouble(values[0]));
                salSensorData.setTimestamp(Double.parseDouble(values[1]));
                // No proximity value is recorded, so it is always set to 0.
                salSensorData.setProximityValue((short) 0);
                salSensorData.setDSpeedingThreshold(Double.parseDouble(values[30]));
                salSensorData.setSdkReq(Integer.parseInt(values[34]));

                // Magnetic Field
                float magneticField[] = fileParser.parseFloats(values, 2);
                salSensorData.setMagneticField(fileParser.toVector3D(magneticField));

                // Acceleration
                float acceleration[] = fileParser.parseFloats(values, 5);
                salSensorData.setAcceleration(fileParser.toVector3D(acceleration));

                // Location
                Location location = new Location("gps");

                // The Location only stages values; its getters feed the SALLocation built below.
                location.setLatitude(Double.parseDouble(values[8]));
                location.setLongitude(Double.parseDouble(values[9]));
                location.setAltitude(Double.parseDouble(values[10]));
                // Field 20 is parsed as a double and then truncated to long, so "1.5E12" becomes
                // 1500000000000.
                location.setTime((long) Double.parseDouble(values[20]));
                location.setAccuracy(Float.parseFloat(values[21]));
                // setVerticalAccuracyMeters exists only from API 26 (O); the SALLocation below
                // takes field 22 directly on every API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    location.setVerticalAccuracyMeters(Float.parseFloat(values[22]));
                }
                location.setSpeed(Float.parseFloat(values[23]));

                loc = new SALLocation();
                loc.setEGpsMonitoringState(SAL_GPS_MONITORING_STATE.swigToEnum(Integer.parseInt(values[31])));
                loc.setLat(location.getLatitude());
                loc.setLon(location.getLongitude());
                // No bearing is read from the file, so this copies the Location's default.
                loc.setBearing(location.getBearing());
                loc.setAlt(location.getAltitude());
                loc.setVertAccuracy(Float.parseFloat(values[22]));
                loc.setHorzAccuracy(location.getAccuracy());
                // A speed of -1.0 marks a location that has no speed.
                if (location.hasSpeed()) {
                    loc.setSpeed(location.getSpeed());
                } else {
                    loc.setSpeed(-1.0);
                }

                loc.setLocTimestamp(location.getTime());
                // Unlike the stationary flag, validity needs the exact lowercase text "true";
                // "TRUE" gives false.
                loc.setValid(values[24].equals("true"));
                salSensorData.setLocation(loc);

                // Gyroscope
                float gyro[] = fileParser.parseFloats(values, 11);
                salSensorData.setGyroData(fileParser.toVector3D(gyro));

                // Attitude
                float attitude[] = fileParser.parseFloats(values, 14);
                SALAttitude salAttitude = new SALAttitude();
                salAttitude.setRoll(attitude[0]);
                salAttitude.setPitch(attitude[1]);
                salAttitude.setYaw(attitude[2]);
                salSensorData.setAttitude(salAttitude);

                // Raw Magnetic
                float rawMagnetic[] = fileParser.parseFloats(values, 17);
                salSensorData.setRawMag(fileParser.toVector3D(rawMagnetic));

                // Raw Acceleration
                float rawAcceleration[] = fileParser.parseFloats(values, 25);
                salSensorData.setRawAcceleration(fileParser.toVector3D(rawAcceleration));
            }

            // Each run with a line left makes exactly one analyze call, whether the data is empty
            // or filled.
            analyzer.analyze(salSensorData);
        } else {
            final ScheduledThreadPoolExecutor listenerExecutor = new ScheduledThreadPoolExecutor(1);
            // onFinish runs on a separate one-thread executor two seconds after the last line;
            // calling shutdown right away still lets this delayed task run under the executor's
            // default policy.
            listenerExecutor.schedule(listener::onFinish, 2, TimeUnit.SECONDS);
            listenerExecutor.shutdown();
            // Shutting down the replay executor cancels the periodic ticker by default, so this
            // branch normally runs once.
            executor.shutdown();
        }
    }
}
