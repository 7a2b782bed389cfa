/*
 * Turns sensor snapshots into input for the SAL analysis library and fans the results out. start
 * resets the shared MessageBus subject and subscribes to it. On each empty message, analyzeSample
 * copies location, motion, screen, activity and mode-of-transport data from the SensorHub snapshot
 * into a SALSensorData and a RawSensors; any other message goes to the SAL debug log. analyze then
 * merges the SDK request flags, runs the library and passes successful results to the sensor-state
 * handler. Each RawSensors goes to rawSensorsSubject and, when listeners exist, through a
 * one-at-a-time processor to them.
 */
package com.miridex.salsdk.sensors;

import android.location.Location;
import android.os.Build;

import appcontext.SdkManager;

import com.dalritec.sal.wrappers.SALAttitude;
import com.dalritec.sal.wrappers.SALDetections;
import com.dalritec.sal.wrappers.SALDeviceActivityInfo;
import com.dalritec.sal.wrappers.SALLocation;
import com.dalritec.sal.wrappers.SALMOT;
import com.dalritec.sal.wrappers.SALSensorData;
import com.dalritec.sal.wrappers.SAL_DEVICE_DETECTION_CONFIDENCE;
import com.dalritec.sal.wrappers.SAL_DEVICE_HW_DETECTIONS;
import com.dalritec.sal.wrappers.SAL_GPS_MONITORING_STATE;
import com.dalritec.sal.wrappers.SAL_LOG_CATEGORY;
import com.dalritec.sal.wrappers.SAL_MOT_ORIGIN;
import com.dalritec.sal.wrappers.SAL_MOT_TYPE;
import com.dalritec.sal.wrappers.SAL_STATUS;
import com.dalritec.sal.wrappers.SDK_REQUESTS;
import com.dalritec.sal.wrappers.SensorAnalysisLibrary;
import com.dalritec.sal.wrappers.Vector3DStruct;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.models.MOT;
import com.miridex.sfarasdk.MotResolver;
import com.miridex.sfarasdk.ActivityState;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

import logging.MiridexLogger;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import requests.RequestFlags;

import sensordata.MessageBus;
import sensordata.SensorDataSource;
import sensordata.SensorSnapshot;

public class SALAnalyzer {
    public SensorAnalysisLibrary library;
    /**
     * Created anew by each start; the same instance is handed to every SALAnalyze call until the
     * next start.
     */
    public SALDetections detections;
    /**
     * When true, each successful analysis also emits a RawSensors rebuilt from the analyzed data.
     */
    public boolean simulation;
    public final SensorSubjectHolder<RawSensors> rawSensorsSubject = new SensorSubjectHolder<RawSensors>();
    /**
     * Guarded by synchronizing on the list itself; delivery iterates over a copy taken under that
     * lock.
     */
    public final ArrayList<RawSensorsListener> listeners = new ArrayList<>();
    /**
     * Replaced on each start; analyzeSample feeds it only while listeners is non-empty.
     */
    public PublishProcessor<RawSensors> processor;
    /**
     * Read by analyzeSample, which needs it to be a SensorHub.
     */
    public final SensorDataSource dataSource;
    /**
     * Receives each successfully analyzed sample together with the detections.
     */
    public final SensorEventProducer analysisHandler;
    /**
     * Holds the sample subscription made in start.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public SALAnalyzer() {
        dataSource = SdkManager.getInstance().getSensorProvider();
        analysisHandler = SdkManager.getInstance().getSensorState();
    }

    /**
     * Calling this again replaces library, detections and processor, and completes the previous
     * message subject, which ends the sample subscription made by the earlier call.
     */
    public void start(boolean simulation) {
        MiridexLogger.logVerbose("SALAnalyzer", "Starting SALAnalyzer");
        library = SdkManager.getInstance().salLibrary;
        detections = new SALDetections();
        this.simulation = simulation;

        // Complete the previous sensor sample subject and start a fresh one
        MessageBus messageBus = MessageBus.getInstance();
        synchronized (MessageBus.lock) {
            // Completing the old subject ends every existing subscriber before the new subject
            // replaces it, under the same lock that guards later reads of messages.
            messageBus.messages.onComplete();
            messageBus.messages = PublishSubject.create();
        }
        processor = PublishProcessor.create();
        processor
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.computation())
        .doOnError(e -> MiridexLogger.logError("SALAnalyzer", "Error processing raw sensor: " + e))
        .subscribeWith(new Subscriber<RawSensors>() {
            Subscription s;

            @Override
            public void onSubscribe(Subscription s) {
                this.s = s;
                // Asks for one item at a time, and asks for the next only after every listener has
                // handled the current one, so delivery is paced by the slowest listener.
                s.request(1);
            }

            @Override
            public void onNext(RawSensors r) {
                ArrayList<RawSensorsListener> l;
                // copy the listeners under lock
                synchronized (listeners) {
                    // The copy lets listeners be added or removed during delivery without a
                    // ConcurrentModificationException, and keeps the lock free while listener code
                    // runs.
                    l = new ArrayList<>(listeners);
                }

                for (RawSensorsListener listener : l) {
                    listener.onUpdate(r);
                }

                s.request(1);
            }

            @Override
            public void onError(Throwable t) {
                MiridexLogger.logVerbose("SALAnalyzer", t.getMessage());
            }

            @Override
            public void onComplete() {
                MiridexLogger.logVerbose("SALAnalyzer", "Analyze handler raw sensor data listener processor complete.");
            }
        });

        MessageBus sampleBus = MessageBus.getInstance();
        Flowable<String> samples;
        synchronized (MessageBus.lock) {
            // Reads messages under the lock so that the subject just created above is the one
            // subscribed to.
            samples = sampleBus.messages.toFlowable(BackpressureStrategy.BUFFER);
        }
        // An exception thrown from analyzeSample reaches the error consumer, which logs it, and
        // ends this subscription. No further samples are analyzed until start runs again.
        disposables.add(
        samples
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.computation())
        .doOnError(e -> MiridexLogger.logError("SALAnalyzer", "Error processing sensor sample: " + e))
        .subscribe(
            sample -> analyzeSample(sample),
            e -> MiridexLogger.logError("SALAnalyzer", "Error on SAL analyze: " + e))
        );
    }

    /**
     * An empty message triggers a full sample, built into both a SALSensorData for the library and
     * a RawSensors for subscribers; any other text is forwarded as a debug log entry.
     */
    private void analyzeSample(String req) throws Exception {
        RawSensors rawSensors = null;

        if ("".equals(req)) {
            // dataSource must be a SensorHub, or this cast throws.
            SensorHub collector = (SensorHub) dataSource;
            SALSensorData salSensorData;
            // The collector lock is held while all sensor arrays are read, so writers that
            // synchronize on the collector cannot change them partway through one sample.
            synchronized (collector) { // update SALSensorData
                rawSensors = new RawSensors();
                salSensorData = new SALSensorData();

                ActivityState screenState = ActivityState.getInstance();
                boolean screenOn;
                synchronized (screenState) {
                    screenOn = screenState.interactive;
                }
                salSensorData.setScreenOn(screenOn);
                rawSensors.screenOnStatus = screenOn;

                SALLocation loc = salSensorData.getLocation();
                SensorSnapshot locationSnapshot = collector.sensorData;
                Location l;
                synchronized (locationSnapshot) {
                    l = locationSnapshot.lastLocation;
                }

                ActivityState gpsState = ActivityState.getInstance();
                boolean sensorsEnabled;
                synchronized (gpsState) {
                    sensorsEnabled = gpsState.sensorsEnabled;
                }

                // Requests high-precision GPS monitoring when sensors are enabled, and region
                // monitoring otherwise.
                if(sensorsEnabled) {
                    loc.setEGpsMonitoringState(SAL_GPS_MONITORING_STATE.GPS_HIGHPREC);
                } else {
                    loc.setEGpsMonitoringState(SAL_GPS_MONITORING_STATE.GPS_REGION);
                }

                if (l != null) {
                    loc.setLat(l.getLatitude());
                    loc.setLon(l.getLongitude());
                    loc.setAlt(l.getAltitude());
                    loc.setHorzAccuracy(l.getAccuracy());
                    // getVerticalAccuracyMeters exists from API 26; older devices reuse the
                    // horizontal accuracy.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        loc.setVertAccuracy(l.getVerticalAccuracyMeters());
                    } else {
                        loc.setVertAccuracy(l.getAccuracy());
                    }

                    if(l.hasSpeed()) {
                        loc.setSpeed(l.getSpeed());
                    }else {
                        // -1 marks a missing speed for the library, while rawSensors.speed below
                        // takes getSpeed unchanged.
                        loc.setSpeed(-1);
                    }

                    loc.setBearing(l.getBearing());
                    // Converts the fix time from milliseconds to seconds, so 1500 ms becomes 1.5;
                    // rawSensors.locationTimestamp keeps milliseconds.
                    loc.setLocTimestamp(l.getTime()/1000.0);
                    loc.setValid(true);

                    rawSensors.latitude = l.getLatitude();
                    rawSensors.longitude = l.getLongitude();
                    rawSensors.altitude = l.getAltitude();
                    rawSensors.horizontalAccuracy = l.getAccuracy();
                    rawSensors.locationTimestamp = l.getTime();

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        rawSensors.verticalAccuracy = l.getVerticalAccuracyMeters();
                    } else {
                        rawSensors.verticalAccuracy = l.getAccuracy();
                    }

                    rawSensors.speed = l.getSpeed();
                    rawSensors.bearing = l.getBearing();
                } else {
                    // With no fix, the sample is marked invalid, and an INVALID_LOCATION_DATA
                    // error is published on every such sample.
                    loc.setValid(false);
                    loc.setSpeed(-1);
                    ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_LOCATION_DATA);
                }

                Vector3DStruct rawMag = salSensorData.getRawMag();
                SensorSnapshot magSnapshot = collector.sensorData;
                float[] mag;
                synchronized (magSnapshot) {
                    // The raw-mag vector is filled from the snapshot's orientationValues. This
                    // array and each one read below is indexed 0 to 2, so each must hold at least
                    // three values.
                    mag = magSnapshot.orientationValues;
                }
                rawMag.setX(mag[0]);
                rawMag.setY(mag[1]);
                rawMag.setZ(mag[2]);
                rawSensors.setRawMagValues(mag);

                Vector3DStruct magneticField = salSensorData.getMagneticField();
                float[] mf = collector.sensorData.getMagneticValues();
                magneticField.setX(mf[0]);
                magneticField.setY(mf[1]);
                magneticField.setZ(mf[2]);
                rawSensors.setMagnetometerValues(mf);

                Vector3DStruct acceleration = salSensorData.getAcceleration();
                float[] acc = collector.sensorData.getLinearValues();
                acceleration.setX(acc[0]);
                acceleration.setY(acc[1]);
                acceleration.setZ(acc[2]);
                rawSensors.setLinearAccValues(acc);

                Vector3DStruct rawAcceleration = salSensorData.getRawAcceleration();
                float[] ra = collector.sensorData.getAccelerationValues();
                rawAcceleration.setX(ra[0]);
                rawAcceleration.setY(ra[1]);
                rawAcceleration.setZ(ra[2]);
                rawSensors.setAccelerometerValues(ra);

                SALAttitude attitude = salSensorData.getAttitude();
                float[] dAtt = collector.sensorData.getRotationValues();
                attitude.setYaw(dAtt[0]);
                attitude.setPitch(dAtt[1]);
                attitude.setRoll(dAtt[2]);
                rawSensors.setOrientationValues(dAtt);

                Vector3DStruct gyroData = salSensorData.getGyroData();
                float[] gd = collector.sensorData.getGyroValues();
                gyroData.setX(gd[0]);
                gyroData.setY(gd[1]);
                gyroData.setZ(gd[2]);
                rawSensors.setGyroscopeValues(gd);

                salSensorData.setDSpeedingThreshold(SdkManager.getInstance().config.getSpeedThresholdInMetersPerSecond());

                SensorSnapshot timeSnapshot = collector.sensorData;
                // Zero means no sensor time has been recorded; the current wall-clock milliseconds
                // are then written into the shared snapshot itself, not just into this sample.
                if (timeSnapshot.lastUpdateNanos == 0) {
                    // Sensor hasn't been running long enough to get a sample yet, use system time.
                    timeSnapshot.lastUpdateNanos = System.currentTimeMillis();
                }

                // Divides the stored value by 1000, so 2,000,000 becomes 2000.0.
                salSensorData.setSystime((double)timeSnapshot.lastUpdateNanos / 1000.0);

                salSensorData.setTimestamp(collector.sensorData.getTimestampSeconds());

                rawSensors.timestamp = collector.sensorData.getTimestampSeconds();

                SensorSnapshot sysTimeSnapshot = collector.sensorData;
                if (sysTimeSnapshot.lastUpdateNanos == 0) {
                    // Sensor hasn't been running long enough to get a sample yet, use system time.
                    sysTimeSnapshot.lastUpdateNanos = System.currentTimeMillis();
                }

                // rawSensors keeps the undivided value, unlike setSystime above.
                rawSensors.sysTime = sysTimeSnapshot.lastUpdateNanos;

                // Writes each edited struct back, so the sample carries the new values whether or
                // not the getters returned copies.
                salSensorData.setLocation(loc);
                salSensorData.setRawMag(rawMag);
                salSensorData.setMagneticField(magneticField);
                salSensorData.setAcceleration(acceleration);
                salSensorData.setRawAcceleration(rawAcceleration);
                salSensorData.setAttitude(attitude);
                salSensorData.setGyroData(gyroData);

                // activity recognition
                rawSensors.speedingThreshold = SdkManager.getInstance().config.getSpeedThresholdInMetersPerSecond();
                ActivityState activityState = ActivityState.getInstance();
                int activityType = activityState.detectedActivityType;
                int detectionValue;

                // Codes 2, 7 and 8 all map to walking, 3 and 5 both map to no movement, and any
                // unlisted code maps to unknown.
                switch (activityType) {
                    case 0:
                        detectionValue = SAL_DEVICE_HW_DETECTIONS.DEVICE_DETECTION_CARMODE.swigValue();
                        break;

                    case 1:
                        detectionValue = SAL_DEVICE_HW_DETECTIONS.DEVICE_DETECTION_CYCLING.swigValue();
                        break;

                    case 2:
                        detectionValue = SAL_DEVICE_HW_DETECTIONS.DEVICE_DETECTION_WALKING.swigValue();
                        break;

                    case 3:
                    case 5:
                        detectionValue = SAL_DEVICE_HW_DETECTIONS.DEVICE_DETECTION_NO_MOVEMENT.swigValue();
                        break;

                    case 7:
                    case 8:
                        detectionValue = SAL_DEVICE_HW_DETECTIONS.DEVICE_DETECTION_WALKING.swigValue();
                        break;

                    default:
                        detectionValue = SAL_DEVICE_HW_DETECTIONS.DEVICE_DETECTION_UNKNOWN.swigValue();
                }

                SAL_DEVICE_HW_DETECTIONS deviceActivity = SAL_DEVICE_HW_DETECTIONS.swigToEnum(detectionValue);
                // Confidence is reported as high for every activity code.
                SAL_DEVICE_DETECTION_CONFIDENCE confidence = SAL_DEVICE_DETECTION_CONFIDENCE.DETECTION_CONFIDENCE_HIGH;

                SALDeviceActivityInfo activityInfo = new SALDeviceActivityInfo();
                activityInfo.setDeviceHwDetection(deviceActivity);
                // Only code 3 counts as stationary, so code 5 yields NO_MOVEMENT with
                // bIsStationary false.
                activityInfo.setBIsStationary(activityState.detectedActivityType == 3);
                activityInfo.setDeviceDetectionConfidence(confidence);
                salSensorData.setDeviceHwDetection(activityInfo);

                rawSensors.activity = activityInfo.getDeviceHwDetection().swigValue();
                rawSensors.activityConfidence = activityInfo.getDeviceDetectionConfidence().swigValue();
            }

            // mode of transport
            MOT m = MotResolver.getInstance().getMot();
            int motType = SAL_MOT_TYPE.SAL_MOT_TYPE_UNKNOWN.swigValue();
            int motOrigin = SAL_MOT_ORIGIN.SAL_MOT_ORIGIN_NONE.swigValue();

            // No resolved mode leaves the type unknown and the origin none, and the SALMOT below
            // gets no timestamp.
            if (m == null) {
                motType = SAL_MOT_TYPE.SAL_MOT_TYPE_UNKNOWN.swigValue();
                motOrigin = SAL_MOT_ORIGIN.SAL_MOT_ORIGIN_NONE.swigValue();
            } else {
                if(m.getType().equals(MOT.Type.Car)) {
                    motType = SAL_MOT_TYPE.SAL_MOT_TYPE_CAR.swigValue();
                }

                else if(m.getType().equals(MOT.Type.Bike)) {
                    motType = SAL_MOT_TYPE.SAL_MOT_TYPE_BIKE.swigValue();
                }

                else if(m.getType().equals(MOT.Type.Train)) {
                    motType = SAL_MOT_TYPE.SAL_MOT_TYPE_TRAIN.swigValue();
                }

                else if(m.getType().equals(MOT.Type.Airplane)) {
                    motType = SAL_MOT_TYPE.SAL_MOT_TYPE_AIRPLANE.swigValue();
                }

                else if(m.getType().equals(MOT.Type.Scooter)) {
                    motType = SAL_MOT_TYPE.SAL_MOT_TYPE_SCOOTER.swigValue();
                }

                else if(m.getType().equals(MOT.Type.Motorcycle)) {
                    motType = SAL_MOT_TYPE.SAL_MOT_TYPE_MOTORCYCLE.swigValue();
                }

                else if(m.getType().equals(MOT.Type.Boat)) {
                    motType = SAL_MOT_TYPE.SAL_MOT_TYPE_BOAT.swigValue();
                } else {
                    // Any type other than the seven checked maps to unknown.
                    motType = SAL_MOT_TYPE.SAL_MOT_TYPE_UNKNOWN.swigValue();
                }

                // An origin outside the four checked keeps the NONE default set above.
                if (m.getOrigin().equals(MOT.Origin.None)) {
                    motOrigin = SAL_MOT_ORIGIN.SAL_MOT_ORIGIN_NONE.swigValue();
                }

                else if (m.getOrigin().equals(MOT.Origin.Local)) {
                    motOrigin = SAL_MOT_ORIGIN.SAL_MOT_ORIGIN_LOCAL.swigValue();
                }

                else if (m.getOrigin().equals(MOT.Origin.Cloud)) {
                    motOrigin = SAL_MOT_ORIGIN.SAL_MOT_ORIGIN_CLOUD.swigValue();
                }

                else if (m.getOrigin().equals(MOT.Origin.PostTrip)) {
                    motOrigin = SAL_MOT_ORIGIN.SAL_MOT_ORIGIN_POSTTRIP.swigValue();
                }
            }

            SALMOT salMot = new SALMOT();
            salMot.setMotOrigin(SAL_MOT_ORIGIN.swigToEnum(motOrigin));
            salMot.setMotType(SAL_MOT_TYPE.swigToEnum(motType));
            if (m != null) {
                // Converts the mode-of-transport timestamp from milliseconds to seconds, so 90000
                // becomes 90.0.
                salMot.setTimestamp((double) m.getTimestamp() / 1000.0);
            }

            salSensorData.setMot(salMot);

            // Runs outside the collector lock, so sensor writers are not blocked during analysis.
            analyze(salSensorData);

            // Subscribers get this sample even when analysis failed. After a successful analysis
            // in simulation mode, analyze has already emitted a second RawSensors built from the
            // analyzed data.
            rawSensorsSubject.subject.onNext(rawSensors);

            // forward to the raw sensor listeners outside of the SDK
            if(listeners != null && listeners.size() > 0) {
                // Hands the sample to the processor, so listeners run on a computation thread, one
                // sample at a time, instead of on this thread.
                processor.onNext(rawSensors);
            }

        } // end if ("".equals(req))
        else {
            library.SALLogWrite(req, SAL_LOG_CATEGORY.SAL_LOG_CATEGORY_DEBUG);
        }
    }

    /**
     * Merges the current SDK settings into the shared RequestFlags before each call, so a settings
     * change takes effect on the next sample.
     */
    public void analyze(SALSensorData dsData){

        //First, update if there are any changes in the sdk settings regarding car automatic entry and automatic exit
        if(SdkManager.getInstance().config.isAutomaticCarModeExitEnabled()) {
            // Enabling automatic exit clears the disable-exit bit and disabling it sets that bit,
            // leaving the other bits of carModeRequest unchanged. The entry setting below works
            // the same way on its own bit.
            RequestFlags.carModeRequest = RequestFlags.carModeRequest & (~SDK_REQUESTS.SDK_REQUESTS_DISABLE_CAR_EXIT_DETECTION.swigValue());
        } else {
            RequestFlags.carModeRequest = RequestFlags.carModeRequest|(SDK_REQUESTS.SDK_REQUESTS_DISABLE_CAR_EXIT_DETECTION.swigValue());
        }

        if(SdkManager.getInstance().config.isAutomaticCarModeEntryEnabled()) {
            RequestFlags.carModeRequest = RequestFlags.carModeRequest&(~SDK_REQUESTS.SDK_REQUESTS_DISABLE_AUTOMATIC_CARENTRY.swigValue());
        } else {
            RequestFlags.carModeRequest = RequestFlags.carModeRequest|(SDK_REQUESTS.SDK_REQUESTS_DISABLE_AUTOMATIC_CARENTRY.swigValue());
        }

        // Combines the car-mode, tap and mode-of-transport requests into one bit mask for the
        // library.
        int req = RequestFlags.carModeRequest|RequestFlags.tapRequest|RequestFlags.motRequest;

        dsData.setSdkReq(req);

        //analyze with SAL
        try {
            SAL_STATUS result = library.SALAnalyze(dsData, detections);

            // A non-success status only logs and publishes an error; the handler is not called for
            // that sample.
            if(result != SAL_STATUS.SA_SUCCESS) {
                MiridexLogger.logVerbose("SALAnalyzer", "SAL.SALAnalyze failed: result " + result);
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SENSOR_ANALYZER_FAILED);
            } else {
                analysisHandler.processSensorData(dsData, detections);
                if(simulation) {
                    rawSensorsSubject.subject.onNext(RawSensors.fromSensorData(dsData));
                }
            }

        }catch(Exception e) {
            // Any exception from the library or the handler is logged and swallowed, so
            // analyzeSample still emits the raw sample afterward.
            MiridexLogger.logError("SALAnalyzer", "Error in SALAnalyze call: " + e);
        }
    }

    /**
     * Holds a PublishSubject, whose subscribers see only items emitted after they subscribe.
     */
    public static class SensorSubjectHolder<T> {
        public PublishSubject<T> subject = PublishSubject.create();
    }
}
