/*
 * Detects, records and ends driving trips. It chooses a location provider, watches GPS speed on a
 * shared background handler thread to decide when to start a trip, and while tracking writes
 * sensor and event records into trip files through FileManager. It also watches for the phone
 * standing still, either to stop the trip or, under battery optimization, to pause it on
 * low-accuracy GPS. Broadcast receivers for phone, cable, screen, power saver, GPS state and car
 * mode call back into it to switch providers, pause or stop. The flags isTracking, slowedDown and
 * isActiveDriving are read and written from the caller's thread, the ramp-down Timer thread, the
 * movement handler thread and the threads spawned by stateChanged. The expected order is:
 * construct, which registers only the phone and cable receivers; then startTripSessionManager;
 * then trips start and stop; then stopTripSessionManager, which unregisters everything; and
 * finally shutdownTripSessionManager, which drops references.
 */
package com.jallatec.DataCollector;

import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.zenlara.telematics.api.upload.v4.model.ActivityType;
import com.zenlara.telematics.api.upload.v4.model.BaseRecordWithStartOffset;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventType;
import com.zenlara.telematics.api.upload.v4.model.SignalType;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalRecord;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.jallatec.DataCollector.configuration.SensorConfigureManager;
import com.jallatec.DataCollector.dataCollector.DataCollectorConfig;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;
import com.jallatec.DataCollector.dataCollector.DataCollectorTripStateListener;
import com.jallatec.DataCollector.listener.CableConnectStateReceiver;
import com.jallatec.DataCollector.listener.CarModeListener;
import com.jallatec.DataCollector.listener.NoGPSListener;
import com.jallatec.DataCollector.listener.PowerSaverEnabledListener;
import com.jallatec.DataCollector.listener.ScreenStateReceiver;
import com.jallatec.DataCollector.listener.phone.DefaultPhoneStateListener;
import com.jallatec.DataCollector.listener.phone.PhoneStateListener;
import com.jallatec.DataCollector.sensorListener.ThreeAxisSensorListener;
import com.jallatec.DataCollector.sensors.SensorListener;
import com.jallatec.DataCollector.sensors.location.DefaultGPSListener;
import com.jallatec.DataCollector.sensors.location.FusedGPSListener;
import com.jallatec.DataCollector.sensors.location.GPSListener;
import com.jallatec.DataCollector.tripDetection.AutoStartCalculator;
import com.jallatec.DataCollector.tripDetection.AutoStopCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Every instance shares the static movement thread and the cached activity recognition
 * PendingIntent, so activity updates from any instance go to the same service intent.
 */
public class TripSessionManager {

    private static Logger LOG = Logger.getLogger(TripSessionManager.class.getSimpleName());

    // variables
    private Timer timer;
    /**
     * Supplies the Context and the listener through which every trip, location, GPS and power-save
     * callback is reported.
     */
    private DataCollector mDataCollector;
    /**
     * Read on every isAutoStart and isLocationNeeded check, so replacing it through
     * setDataCollectorConfig changes behaviour at the next check.
     */
    private DataCollectorConfig dataCollectorConfig;
    /**
     * Set only when a non-routine trigger starts a trip, so a ROUTINE_START file rollover keeps
     * the start time of the ongoing trip.
     */
    private long currentTripStartTime;
    /**
     * Either a caller-supplied id or a dash-free lowercase UUID string. It is reused in tripStart,
     * tripStop and tripFileCompleted until the next start replaces it.
     */
    private String currentTripSessionId;
    private FileManager fileManager;
    /**
     * The trigger remembered by enableAutoStartOrResume, which watchForMovement later passes to
     * startTripDataCollection when it decides to auto-start.
     */
    private DataCollectorDataUtil.StartTrigger startTrigger;
    /**
     * Reported to the listener in the TRIP_START callback.
     */
    private DataCollectorDataUtil.StartTrigger currentStartTrigger;
    /**
     * The last end trigger. ROUTINE_SUBMIT marks a file that was closed while the trip goes on.
     * stopTripDataCollection and watchForStill branch on it, and prepForStart clears it to null.
     */
    private DataCollectorDataUtil.EndTrigger currentEndTrigger;
    private SensorListener sensorListener;
    /**
     * True from startTripDataCollection until stopTripDataCollection or interrupt. It guards
     * against a second start and gates writing of vector sensor records.
     */
    private boolean isTracking;
    /**
     * True while a trip is paused on low-accuracy GPS. It is also set by cleanUpForStop and when
     * GPS is switched off. While it is set, addBody drops vector sensor batches.
     */
    private boolean slowedDown;
    /**
     * Exposed through isActiveDriving(). It is written on several threads, including the
     * stateChanged threads and the movement and timer callbacks.
     */
    private boolean isActiveDriving;
    /**
     * Notified with onTripStart at the end of prepForStart, and with onTripEnds when a trip ends
     * with any trigger other than ROUTINE_SUBMIT.
     */
    private List<DataCollectorTripStateListener> tripStateListeners;
    /**
     * Created lazily by getGpsListener. carConnected and powerCableConnected replace it with a
     * different provider class.
     */
    private GPSListener gpsListener;
    /**
     * Static, so all instances post their watch runnables to the single MovementThread built in
     * the static initializer.
     */
    private static Handler movementHandler;
    /**
     * Cached statically together with pendingIntent, and built once by getPendingIntent. Starting
     * and stopping activity updates must pass the same PendingIntent.
     */
    private static Intent intent;
    private static PendingIntent pendingIntent;

    // Listeners
    private PhoneStateListener phoneStateListener;
    private CableConnectStateReceiver cableConnectStateReceiver;
    private ScreenStateReceiver screenStateReceiver;
    private PowerSaverEnabledListener powerSaverEnabledListener;
    private NoGPSListener noGPSListener;
    private CarModeListener carModeListener;

    /**
     * Updated only inside the asynchronous success and failure callbacks of the activity
     * recognition tasks, so it can lag behind a request that was just made. prepForStart reads it
     * to avoid asking again in auto-start mode.
     */
    private boolean activityManagerStarted;

    {
        // Runs before the constructor body, so the listener list exists before anything can call
        // registerTripStatesListener.
        isTracking = false;
        slowedDown = false;
        isActiveDriving = false;
        tripStateListeners = new ArrayList<>();
    }

    // Start Trip Location update
    private Location startTripLastLocation = null;
    /**
     * The last fix seen by watchForStill. A fix that is the same object, or lies at zero distance
     * from it, is treated as speed 0.
     */
    private Location endTripLastLocation = null;
    /**
     * When true, getGpsListener always builds DefaultGPSListener, and carConnected and
     * powerCableConnected do nothing.
     */
    private boolean forceGpsProvider;
    private final AutoStartCalculator autoStartCalculator;
    private final AutoStopCalculator autoStopCalculator;
    /**
     * Starts true, so gpsStateChanged ignores a first "enabled" event and any repeat of the
     * current state. enableAutoStartOrResume refuses to run while it is false.
     */
    private boolean gpsStateEnable = true;

    /**
     * Constructor for TripSessionManager
     * @param mDataCollector: DataCollector class object.
     * @param dataCollectorConfig:  DataCollectorConfig for this API.
     * @param driverId: the driver's id, which goes into each trip file's name.
     * @param minimumTripDurationInSeconds: the minimum trip duration, in seconds.
     * @param tripsFilePath: the folder the trip files are written under.
     */
    TripSessionManager(DataCollector mDataCollector, DataCollectorConfig dataCollectorConfig, String driverId,
                       boolean forceGpsProvider, int minimumTripDurationInSeconds, int stopActivityTimer, String tripsFilePath){
        // mDataCollector must be assigned before initializeBroadcastListeners runs, because every
        // receiver is built with its Context.
        this.mDataCollector = mDataCollector;
        this.dataCollectorConfig = dataCollectorConfig;
        this.forceGpsProvider = forceGpsProvider;

        //If auto start is enabled, initial frequency should be high.
        if(isAutoStart()) {
            // Auto-start changes the passed config object itself: HIGH frequency plus battery
            // optimization make isLocationNeededWithBatteryOptimization true as well.
            this.dataCollectorConfig.setLocationFrequency(DataCollectorConfig.LocationFrequency.HIGH);
            this.dataCollectorConfig.setNeedBatteryOptimization(true);
        }

        // FileManager is handed this manager for its callbacks and the current upload frequency.
        // setDataCollectorConfig pushes later frequency changes to it.
        fileManager = new FileManager(driverId, minimumTripDurationInSeconds, this.dataCollectorConfig.getUploadFrequency(), this, tripsFilePath);
        // The singleton is created here and loaded with the config. shutdownTripSessionManager
        // releases it, and setDataCollectorConfig reloads it.
        SensorConfigureManager.createInstance();
        SensorConfigureManager.getInstance().updateConfigs(dataCollectorConfig);

        // initialize listeners
        initializeBroadcastListeners();

        // stopActivityTimer is read in seconds by AutoStopCalculator, whose shouldStop decides
        // inside watchForStill when a still phone ends or pauses the trip.
        autoStartCalculator = new AutoStartCalculator();
        autoStopCalculator = new AutoStopCalculator(TimeUnit.SECONDS, stopActivityTimer);
        LOG.debug("TripSessionManager initialized!!!");
    }

    /**
     * Clean up memory and resources
     */
    void shutdownTripSessionManager(){
        // Receivers are only dropped here. Unregistering them is done by stopTripSessionManager,
        // not by this method.
        try {
            dataCollectorConfig = null;
            SensorConfigureManager.releaseInstance();
            phoneStateListener = null;
            cableConnectStateReceiver = null;
            screenStateReceiver = null;
            powerSaverEnabledListener = null;
            noGPSListener = null;
            carModeListener = null;

            // The ramp-down timer is cancelled before the GPS listener is released, so no pending
            // ramp-down task is left scheduled against it.
            cancelTimer();

            if(gpsListener != null){
                gpsListener.release();
                gpsListener = null;
            }

            fileManager = null;
            watchForMovement = null;
            watchForStill = null;
            mDataCollector = null;

        }catch (Exception e){
            LOG.error("Error in shutdownTripSessionManager", e);
        }
    }

    /**
     * Stopping with USER_END ends any running trip and unregisters every receiver.
     * startTripSessionManager then re-registers only the location-related ones, which is why the
     * phone state and cable receivers are registered again by hand afterwards.
     */
    void setDataCollectorConfig(DataCollectorConfig dataCollectorConfig) {
        this.dataCollectorConfig = dataCollectorConfig;
        // FileManager is updated before the restart, so a trip started by the restart uses the new
        // upload frequency.
        this.fileManager.setUploadFrequency(dataCollectorConfig.getUploadFrequency());
        SensorConfigureManager.getInstance().updateConfigs(dataCollectorConfig);

        stopTripSessionManager(DataCollectorDataUtil.EndTrigger.USER_END);
        startTripSessionManager();
        phoneStateListener.registerPhoneStateListener();
        cableConnectStateReceiver.registerCableConnectedListener();
    }

    /**
     * register all broadcast receivers
     */
    private void initializeBroadcastListeners() {
        // PhoneState listener
        phoneStateListener = new DefaultPhoneStateListener(this);
        // Only the phone state and cable receivers are registered at construction. The power
        // saver, GPS-off and car mode receivers are registered in startTripSessionManager, and the
        // screen receiver in prepForStart.
        phoneStateListener.registerPhoneStateListener();

        // CableConnect listener
        cableConnectStateReceiver = new CableConnectStateReceiver(this, mDataCollector.getContext());
        cableConnectStateReceiver.registerCableConnectedListener();

        // ScreenStateReceiver listener
        screenStateReceiver = new ScreenStateReceiver(this, mDataCollector.getContext());

        // PowerSaverEnabledListener listener
        powerSaverEnabledListener = new PowerSaverEnabledListener(this, mDataCollector.getContext());

        // NoGPSListener listener
        noGPSListener = new NoGPSListener(this, mDataCollector.getContext());

        //Register CarModeListener
        carModeListener = new CarModeListener(this, mDataCollector.getContext());
    }

    /**
     * Start Trip Detector
     */
    void startTripSessionManager(){
        // Returns without change while a trip is being recorded, so calling it mid-trip neither
        // recreates GPS nor resets the movement watch.
        if (isTracking()) {
            return;
        }
        // Location-related receivers are registered only when auto-start is on or the location
        // frequency is HIGH or LOW.
        if(isAutoStart() || isLocationNeeded()) {
            // powerSaverEnabled Receiver
            try {
                // Each registration failure is logged and skipped, so one failing receiver does
                // not prevent the GPS listener from being set up.
                powerSaverEnabledListener.registerPowerEnableListener();
            }catch (Exception e){
                LOG.info("registerPowerEnableListener error" + e.getMessage());
            }
            try{
                noGPSListener.registerNoGPSListener();
            }catch (Exception e){
                LOG.error("registerNoGPSListener error", e);
            }

            // set up GPS listener
            gpsListener = getGpsListener();
            // Creating the GPS listener here does not call any sampling method. Sampling begins in
            // enableAutoStartOrResume in auto-start mode, or in prepForStart when a trip begins.
            carModeListener.registerCarModeListener();
        } else {
            // disable listeners
            try{
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException on Android, so each attempt is wrapped and ignored.
                mDataCollector.getContext().unregisterReceiver(powerSaverEnabledListener);
            }catch (Exception ignore){}
            try{
                mDataCollector.getContext().unregisterReceiver(noGPSListener);
            }catch (Exception ignore){}

            // Only an already created listener is stopped. The ramp-down timer is cancelled first
            // so it cannot restart sampling afterwards.
            if(gpsListener != null) {
                this.cancelTimer();
                gpsListener.stopLocationUpdates();
            }
        }

        if (isAutoStart()) {
            // Auto-start requests activity updates and begins the GPS speed watch.
            // SIGNIFICANT_LOCATION_CHANGE becomes the start trigger of any trip the watch starts.
            startMoveDetection();
            enableAutoStartOrResume(DataCollectorDataUtil.StartTrigger.SIGNIFICANT_LOCATION_CHANGE);
        }
    }

    /**
     * Stop Trip Detector
     */
    void stopTripSessionManager(DataCollectorDataUtil.EndTrigger trigger){
        // stop listening to broadcast listeners
        if (isAutoStart() || isLocationNeeded()) {
            // Both Context.unregisterReceiver and each receiver's own unregister method are tried
            // below; every failure is ignored.
            try {
                mDataCollector.getContext().unregisterReceiver(powerSaverEnabledListener);
            } catch (Exception ignore) {
            }
            try {
                mDataCollector.getContext().unregisterReceiver(noGPSListener);
            } catch (Exception ignore) {
            }

        }
        // if this API is not turned on, need to finish up the trip and close the file
        try {
            // Movement detection and both watch runnables are cancelled before the trip ends, so
            // neither runnable can start or stop a trip while this one is being closed.
            stopMoveDetection();
            disableAutoStartOrResume();
            disableAutoStopOrPause();
            // if a trip is running, stop it
            if (isTracking) {
                // The trip ends with the caller's trigger; setDataCollectorConfig passes USER_END.
                stopTripDataCollection(trigger);
            }
            // In auto-start mode, cleanUpForStop leaves low-accuracy sampling running for the next
            // trip. Stopping updates here turns GPS off completely.
            if(gpsListener != null){
                this.cancelTimer();
                gpsListener.stopLocationUpdates();
            }
        }catch (Exception ignore){}

        try{
            // sensorListener stays null until the first trip starts, and the catch covers that
            // case.
            sensorListener.stopListening();
        }catch (Exception ignore){}
        try{
            noGPSListener.unRegisterNoGPSListener();
        }catch (Exception ignore){}
        try{
            powerSaverEnabledListener.unRegisterPowerEnableListener();
        }catch (Exception ignore){}
        try{
            // The phone and cable receivers are unregistered too, so a later start needs them
            // registered again, as setDataCollectorConfig does.
            phoneStateListener.unregisterPhoneStateListener();
        }catch (Exception ignore){}
        try{
            carModeListener.unRegisterCarModeListener();
        }catch (Exception ignore){}
        try{
            cableConnectStateReceiver.unRegisterCableConnectedListener();
        }catch (Exception ignore){}
        try{
            screenStateReceiver.unRegisterScreenStateListener();
        }catch (Exception ignore){}
    }

    private boolean isCarUiMode(Context context) {
        // True only for the car mode type reported by UiModeManager; desk, television or normal
        // modes give false.
        final int uiMode = ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType();
        if(uiMode == Configuration.UI_MODE_TYPE_CAR ) {
            return true;
        }
        return false;
    }

    //Change GPS Provider
    public void carConnected(boolean isConnected) {
        // Does nothing when the GPS provider is forced or on SDK 33 and above. Otherwise it swaps
        // the provider only when location is in use.
        if(!forceGpsProvider){
            //Disable cable connect functionality for API 33+
            if (Build.VERSION.SDK_INT < 33) {
              if ((isAutoStart() || isLocationNeeded())) {
                  try {
                          // The old listener's updates and the ramp-down timer are stopped before
                          // it is replaced, so two providers never sample at once.
                          if (gpsListener != null) {
                              this.cancelTimer();
                              gpsListener.stopLocationUpdates();
                          }
                          final boolean isCarUI = isCarUiMode(mDataCollector.getContext());
                          // set up GPS listener
                          if (isConnected) {
                              gpsListener = new DefaultGPSListener(mDataCollector.getContext(), this);
                              LOG.info("GPS provider switched to GPS. CarUI: " + isCarUI);
                          } else {
                              gpsListener = new FusedGPSListener(mDataCollector.getContext(), this);
                              LOG.info("GPS provider switched to Fused. CarUI: " + isCarUI);
                          }
                          // During a trip the new provider always samples at high accuracy, even
                          // when the trip is paused. In idle auto-start mode it samples high and
                          // gets a fresh 45 s ramp-down. In other idle cases it is left not
                          // sampling.
                          if (isTracking()) {
                              gpsListener.startHighAccuracySampling();
                          } else if (isAutoStart()) {
                              gpsListener.startHighAccuracySampling();
                              scheduleRampDown();
                          }
                      } catch (GPSListener.NoGPSDeviceException ex) {
                          LOG.error("Failed to start GPS provider: ", ex);
                      }
                  }
              }
        }
    }

    public boolean isPowerCableConnected(){
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // latest battery intent without registering anything.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = mDataCollector.getContext().registerReceiver(null, ifilter);

        // EXTRA_PLUGGED falls back to -1 when absent. Only AC and USB count, so wireless charging
        // or -1 both give false.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return (status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB);
    }

    public void powerCableConnected(boolean isConnected) {
        if(!forceGpsProvider){
            // Acts only on SDK 31 and 32, and only when the GPS provider is not forced.
            if (Build.VERSION.SDK_INT > 30 && Build.VERSION.SDK_INT < 33) {
              if ((isAutoStart() || isLocationNeeded())) {
                  try {

                          if (isConnected) {
                              // Switches to DefaultGPSListener only when the current provider is
                              // Fused and sampling; an idle Fused listener is left in place.
                              if (gpsListener != null && gpsListener instanceof FusedGPSListener && gpsListener.isSampling()) {
                                  this.cancelTimer();
                                  gpsListener.stopLocationUpdates();
                                  gpsListener = new DefaultGPSListener(mDataCollector.getContext(), this);
                                  LOG.info("GPS provider switched to GPS. CableConnected: true");
                                  if (isTracking()) {
                                      // Keeps low-accuracy sampling for a trip paused under
                                      // battery optimization outside auto-start. Every other
                                      // tracking case gets high accuracy.
                                      if (!isAutoStart() && isLocationNeededWithBatteryOptimization() && slowedDown) {
                                          gpsListener.startLowAccuracySampling(false);
                                      } else {
                                          gpsListener.startHighAccuracySampling();
                                      }
  
                                  } else if (isAutoStart()) {
                                      gpsListener.startHighAccuracySampling();
                                      scheduleRampDown();
                                  }
                              }
                          } else {
                              // On disconnect, any non-Fused listener is swapped back to Fused
                              // whether it is sampling or not. slowDownCollect, cleanUpForStop and
                              // ramp-down call this with false to fall back to Fused before going
                              // to low accuracy.
                              if (gpsListener != null && !(gpsListener instanceof FusedGPSListener)) {
                                  this.cancelTimer();
                                  gpsListener.stopLocationUpdates();
                                  gpsListener = new FusedGPSListener(mDataCollector.getContext(), this);
                                  LOG.info("GPS provider switched to Fused. CableConnected: false");
                                  if (isTracking()) {
                                      if (!isAutoStart() && isLocationNeededWithBatteryOptimization() && slowedDown) {
                                          gpsListener.startLowAccuracySampling(false);
                                      } else {
                                          gpsListener.startHighAccuracySampling();
                                      }
                                  } else if (isAutoStart()) {
                                      gpsListener.startHighAccuracySampling();
                                      scheduleRampDown();
                                  }
                              }
                          }
                      } catch (GPSListener.NoGPSDeviceException ex) {
                          LOG.error("Failed to start GPS provider: ", ex);
                      }
                  }
              }

        }
    }

    /**
     * Get DataCollectorConfig object for this API.s
     * @return DataCollectorConfig object associated with this API
     */
    DataCollectorConfig getDataCollectorConfig(){
        return dataCollectorConfig;
    }

    /**
     * Check if auto-start is enabled
     * @return Auto start is enabled
     */
    public boolean isAutoStart(){
        return dataCollectorConfig.isAutoStart();
    }

    /**
     * Check if location is needed
     * @return Location frequency is HIGH or LOW
     */
    public boolean isLocationNeeded(){
        // Any frequency value other than HIGH or LOW means location is not sampled outside
        // auto-start.
        return dataCollectorConfig.getLocationFrequency() == DataCollectorConfig.LocationFrequency.HIGH ||
                dataCollectorConfig.getLocationFrequency() == DataCollectorConfig.LocationFrequency.LOW;
    }

    public boolean isLocationNeededWithBatteryOptimization(){
        // Battery optimization matters only when location is needed. In that mode a still phone
        // pauses the trip instead of ending it.
        return isLocationNeeded()
                && dataCollectorConfig.isNeedBatteryOptimization();
    }

    /**
     * Check if the trip collection is current running
     * @return Whether this is the current running trip
     */
    public boolean isTracking() {
        return isTracking;
    }

    /**
     * Check if it is still in middle of an active trip
     * @return Whether this is an active trip right now
     */
    public boolean isActiveDriving() {
        return isActiveDriving;
    }

    /**
     * Get if drive is currently slowed down or not
     * @return boolean
     */
    public boolean isSlowedDown() {
        return slowedDown;
    }

    /**
     * Get current Context object
     * @return Context object
     */
    public Context getContext() {
        return mDataCollector.getContext();
    }

    public boolean isCaptureActivity() {
        return dataCollectorConfig.isCaptureActivity();
    }

    public String getCurrentTripSessionId() {
        return currentTripSessionId;
    }

    public long getCurrentTripStartTime() {
        return currentTripStartTime;
    }

    public long getTripFileStartTime() {
        return fileManager.getStartTime();

    }

    public void addBody(BaseRecordWithStartOffset bodyRecord, long time) {
        // Passed to the file regardless of isTracking or slowedDown; event records such as
        // LOCATION_ON arrive this way.
        fileManager.addBody(bodyRecord, time);
    }

    public void addBody(VectorSignalRecord [] vectorSignalRecords) {
        // Vector sensor batches are dropped when not tracking or when paused, so paused stretches
        // hold no sensor data.
        if(isTracking && !isSlowedDown()){
            fileManager.addBody(vectorSignalRecords);
        }
    }

    public void interrupt(DataCollectorDataUtil.EndTrigger trigger){
        // Unlike stopTripDataCollection, it touches only the flags and the file: no trip listeners
        // are notified and sensors and GPS are not released.
        isTracking = false;
        isActiveDriving = false;
        fileManager.interruptFile(trigger);
    }

    public void newLocationUpdate(Location location){
        mDataCollector.getDataCollectorListener().locationUpdated(location);
    }

    public void userNewLocation(Location location){
        mDataCollector.getDataCollectorListener().updateUserLocation(location);
    }

    public void tripFileCreated(String filePath){
        // Pairs the finished file path with the session id held at the moment of this call.
        mDataCollector.getDataCollectorListener().tripFileCompleted(currentTripSessionId, filePath);
    }

    //EventType.LOCATION_ON and EventType.LOCATION_OFF event updates
    public void gpsStateChanged(boolean enabled) {
        if (enabled) {
            // gpsStateEnable starts true, so an "enabled" event is acted on only after a
            // "disabled" one.
            if (gpsStateEnable) return;
            gpsStateEnable = true;
            LOG.info("Location Enabled.");
            if (isTracking()) {
                LOG.info("Writing LOCATION_ON to Trip file");
                // A LOCATION_ON event record marks in the trip file where location came back.
                this.addBody(new EventRecord(EventType.LOCATION_ON), System.currentTimeMillis());
            }
            LOG.info("Resuming trip detection after Location enabled");
            // Restarts the auto-start watch if auto-start is idle, or resumes a trip paused under
            // battery optimization.
            this.enableAutoStartOrResume(DataCollectorDataUtil.StartTrigger.SIGNIFICANT_LOCATION_CHANGE);
            // Without battery optimization, enableAutoStartOrResume does not resume. resumeCollect
            // is called directly here and undoes the slowedDown set when GPS went off.
            if (isTracking() && !isLocationNeededWithBatteryOptimization()) {
                resumeCollect();
            }
            mDataCollector.getDataCollectorListener().gpsEnabled();
        } else {
            if (!gpsStateEnable) return;
            gpsStateEnable = false;
            LOG.info("Location Disabled.");
            if (isTracking()) {
                LOG.info("Writing LOCATION_OFF to Trip file");
                this.addBody(new EventRecord(EventType.LOCATION_OFF), System.currentTimeMillis());
            }
            LOG.info("Disabling trip detection after Location disabled");
            // The ramp-down timer is cancelled before updates stop, so it cannot restart sampling
            // after the provider is turned off.
            this.cancelTimer();
            this.getGpsListener().stopLocationUpdates();
            this.disableAutoStartOrResume();
            // Marks the trip as paused, which makes addBody drop vector sensor batches while GPS
            // is off.
            this.slowedDown = true;
            mDataCollector.getDataCollectorListener().gpsDisabled();
            // Handled on its own thread. In auto-start mode a running trip ends with GPS_DISABLED;
            // in other modes the trip stays open and paused.
            stateChanged(DataCollectorStateListener.States.GPS_STATE_DISABLED);
        }
    }

    //Power save mode state updates
    public void powerSaveStateChanged(boolean enabled) {
        // Enabling power save ends a running auto-start trip through POWER_SAVE_STATE_ENABLED.
        // Disabling it only notifies the listener and resumes nothing.
        if (enabled) {
            mDataCollector.getDataCollectorListener().powerSaveModeEnabled();
            stateChanged(DataCollectorStateListener.States.POWER_SAVE_STATE_ENABLED);
        } else {
            mDataCollector.getDataCollectorListener().powerSaveModeDisabled();
        }

    }

    /**
     * Register states(trip start/end) changes
     * @param tripStateListener DataCollectorTripStateListener object
     */
    public void registerTripStatesListener(DataCollectorTripStateListener tripStateListener) {
        // Duplicates are allowed, and each added copy receives its own onTripStart and onTripEnds
        // calls.
        tripStateListeners.add(tripStateListener);
    }

    /**
     * Unregister states(trip start/end) changes
     * @param tripStateListener DataCollectorTripStateListener object
     */
    public void unregisterTripStatesListener(DataCollectorTripStateListener tripStateListener) {
        if (tripStateListeners != null) {
            // Removes every entry that is the same object, not merely an equal one. After a
            // removal i-- revisits the shifted slot; with [A, A, B], removing A deletes index 0
            // twice and leaves [B].
            for (int i = 0; i < tripStateListeners.size(); i++) {
                if (tripStateListeners.get(i) == tripStateListener) {
                    tripStateListeners.remove(i--);
                }
            }
        }
    }

    GPSListener getGpsListener() {
        // Built lazily. The order of choice is: forced provider gives Default, car UI mode gives
        // Default, and anything else gives Fused.
        if (gpsListener == null) {
            if (mDataCollector.getContext() != null) {
                try {
                    if (forceGpsProvider) {
                        this.gpsListener = new DefaultGPSListener(mDataCollector.getContext(), this);
                        LOG.info("GPS provider = GPS");
                    }else if (isCarUiMode(mDataCollector.getContext())){
                        this.gpsListener = new DefaultGPSListener(mDataCollector.getContext(), this);
                    } else {
                        //Prefer the Fused Location Provider, if forceGpsProvider is not true
                        this.gpsListener = new FusedGPSListener(mDataCollector.getContext(), this);

                    }
                } catch (Exception e) {
                    // On failure gpsListener stays null and null is returned; the next call tries
                    // to build the listener again.
                    LOG.error("GPS init error: ", e);
                }
            } else {
                LOG.error("GPS is null and there is no Context to create it");
            }
        }
        return gpsListener;
    }

    private void registerSensorListener() {
        // Stops the previous listener first, so a second registration does not leave two sets of
        // sensor callbacks running.
        if (sensorListener != null) {
            sensorListener.stopListening();
        }
        sensorListener = new SensorListener();
        // The three listeners deliver nothing until startListening is called in prepForStart.
        sensorListener.registerLinearAccelerationListener(new ThreeAxisSensorListener(this, SignalType.LINEAR_ACCELERATION));
        sensorListener.registerGravityListener(new ThreeAxisSensorListener(this, SignalType.GRAVITY));
        sensorListener.registerGyroListener(new ThreeAxisSensorListener(this, SignalType.GYROSCOPE));
    }

    public void startTripDataCollection(DataCollectorDataUtil.StartTrigger trigger) {
        // UUID strings have four dashes; the regex strips whitespace, dashes and parentheses. For
        // example, 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        String sessionId = UUID.randomUUID().toString();
        startTripDataCollection(trigger, sessionId.replaceAll("[\\s\\-()]", "").toLowerCase());
    }

    /**
     * Background API: start recording the trip. Add all the sensor event listeners
     */
    public void startTripDataCollection(DataCollectorDataUtil.StartTrigger trigger, String tripSessionId) {
        // set up for recording the trip
        if(isTracking) return;
        // A start that arrives while tracking is ignored, so the first session id and trigger stay
        // in force.
        currentTripSessionId = tripSessionId;

        LOG.info("Starting trip. Trigger: " + trigger.toString() + ", TripSessionId: " + currentTripSessionId);

        currentStartTrigger = trigger;
        long now = System.currentTimeMillis();

        // set up resource for the trip
        fileManager.resetCurrentFile();
        // The file header comes from the listener for this trigger, and errors raised while
        // writing the file are reported back through the listener.
        fileManager.newFile(mDataCollector.getDataCollectorListener().getAppHeader(trigger),
                exception -> mDataCollector.getDataCollectorListener().firebaseCrashEvent(exception));
        // The flags are set only after the new file is open, so vector batches accepted by addBody
        // have a file to go to.
        isTracking = true;
        isActiveDriving = true;

        // a routine start only opens a new file; any other trigger starts a new trip
        if (trigger != DataCollectorDataUtil.StartTrigger.ROUTINE_START) {
            // ROUTINE_START only rolls over to a new file. It keeps the trip start time, skips
            // prepForStart and sends no TRIP_START, so the sensors, GPS and watchers from the
            // original start keep running.
            currentTripStartTime = now;
            // prepForStart runs first so GPS is sampling at high accuracy before the TRIP_START
            // thread reads a location for the listener.
            prepForStart();
            stateChanged(DataCollectorStateListener.States.TRIP_START);
            LOG.info("New trip started with version: " + getAppVersion() + ", system time: " + now);
        } else {
            LOG.info("New trip file created at: " + now);
        }
    }

    private String getAppVersion(){
        try {
            // versionName comes from the package info. Any lookup failure is logged and an empty
            // string is returned.
            return getContext().getPackageManager().getPackageInfo(
                    getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            LOG.info("App Version Error: " + e.getLocalizedMessage());
        }
        return "";
    }

    public Location getCurrentLocation() {
        // Unlike getGpsListener, this never creates a listener; it returns null when none exists
        // yet.
        if (gpsListener != null) {
            return gpsListener.getLocation();
        }
        return null;
    }

    synchronized void stopTripDataCollection(DataCollectorDataUtil.EndTrigger trigger){
        if(!isTracking){
            // When not tracking, a real end that follows a ROUTINE_SUBMIT is retried on a new
            // thread after 3 s. If tracking has resumed by then, that retry ends the trip with
            // this trigger. If the end trigger is still ROUTINE_SUBMIT, it waits again.
            if(currentEndTrigger != null && currentEndTrigger == DataCollectorDataUtil.EndTrigger.ROUTINE_SUBMIT && trigger != DataCollectorDataUtil.EndTrigger.ROUTINE_SUBMIT) {
                isActiveDriving = false;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The sleep runs on the spawned thread, so this synchronized method
                            // returns at once instead of holding the lock for 3 s.
                            TimeUnit.SECONDS.sleep(3);
                        } catch (InterruptedException e) {}

                        stopTripDataCollection(trigger);
                    }
                }).start();
            }
            return;
        }

        // Everything except the file handling below is skipped for ROUTINE_SUBMIT: listeners are
        // not told, and sensors and GPS keep running for the next file.
        currentEndTrigger = trigger;
        isTracking = false;
        isActiveDriving = false;

        if (trigger != DataCollectorDataUtil.EndTrigger.ROUTINE_SUBMIT) {

            if(tripStateListeners != null){
                for(DataCollectorTripStateListener tripStateListener : tripStateListeners){
                    tripStateListener.onTripEnds();
                }
            }

            // trip ends, release resources
            cleanUpForStop();
            // Listeners are notified before cleanUpForStop, while sensors and GPS are still
            // active.
            LOG.info("trip stop by: " + trigger.toString());
        }

        // The file is closed for every trigger, and only after cleanup, with the trigger passed
        // along.
        fileManager.endFile(trigger);
    }

    /**
     * Background API: slow down the Data Collection
     */
    synchronized void slowDownCollect(){
        // Acts once per pause: a second call while slowedDown is true does nothing.
        if(isTracking && !slowedDown) {
            slowedDown = true;
            // slowedDown is already true here, so swapping back to Fused keeps low accuracy for
            // non-auto-start trips. The next line then sets low accuracy in every case.
            powerCableConnected(false);
            this.gpsListener.startLowAccuracySampling(false);
            isActiveDriving = false;
            mDataCollector.getDataCollectorListener().shiftPaused();
            LOG.info("BATTERY OPTIMIZATION Starts: Slowed down trip data collection");
        }
    }

    /**
     * Background API: resume the Data Collection
     */
    synchronized void resumeCollect(){
        if(isTracking && slowedDown) {
            slowedDown = false;
            // GPS is restarted at high accuracy only when location is needed and a listener
            // exists; otherwise only the flags and the listener callback change.
            if(isLocationNeeded() && gpsListener != null) {
                this.cancelTimer();
                gpsListener.startHighAccuracySampling();
                // Moves to DefaultGPSListener again if the phone is on AC or USB power (SDK 31 and
                // 32 only).
                if(isPowerCableConnected()){
                    powerCableConnected(true);
                }
            }
            isActiveDriving = true;
            mDataCollector.getDataCollectorListener().shiftResumed();
            LOG.info("BATTERY OPTIMIZATION Ends: Resumed trip data collection");
        }
    }

    void stateChanged(final DataCollectorStateListener.States state) {
        // Each call runs on a new thread, so listener callbacks leave the caller's thread, and two
        // quick calls can be delivered in either order.
        new Thread() {
            @Override
            public void run() {
                switch (state) {
                    case TRIP_START:
                        LOG.info("Trip start!!!!!! ");
                        isActiveDriving = true;
                        if(isAutoStart() || isLocationNeeded()) {
                            // In location modes the start location is read from the current GPS
                            // listener at the moment this thread runs.
                            mDataCollector.getDataCollectorListener().tripStart(currentTripSessionId, currentStartTrigger, gpsListener.getLocation());
                        }
                        else {
                            mDataCollector.getDataCollectorListener().tripStart(currentTripSessionId, currentStartTrigger, null);
                        }
                        break;

                    case TRIP_STOP:
                        LOG.info("Trip stop!!!!!! ");
                        isActiveDriving = false;
                        if(isAutoStart() || isLocationNeeded()) {
                            // Reports the session id and end trigger held when this thread runs,
                            // not when the state was posted.
                            mDataCollector.getDataCollectorListener().
                                    tripStop(currentTripSessionId, currentEndTrigger, gpsListener.getLocation());
                        }else{
                            mDataCollector.getDataCollectorListener().
                                    tripStop(currentTripSessionId, currentEndTrigger, null);
                        }
                        break;

                    case TRIP_IS_TOO_SHORT:
                        LOG.info("Trip is too short!!!!!! ");
                        isActiveDriving = false;
                        mDataCollector.getDataCollectorListener().tripIsTooShort();
                        break;

                    case GPS_STATE_DISABLED: {
                        // Only auto-start ends the trip here. In other modes the trip stays open,
                        // paused by the slowedDown set in gpsStateChanged.
                        if (isAutoStart() && isTracking()) {
                            LOG.info("trip stop by GPS disable");
                            stopTripDataCollection(DataCollectorDataUtil.EndTrigger.GPS_DISABLED);
                        }
                        isActiveDriving = false;
                        mDataCollector.getDataCollectorListener().shiftPaused();
                    }
                        break;
                    case POWER_SAVE_STATE_ENABLED:
                        if (isAutoStart() && isTracking()) {
                            LOG.info("trip stop by power save mode on");
                            stopTripDataCollection(DataCollectorDataUtil.EndTrigger.POWER_SAVE_MODE_ON);
                        }
                        // Reported even when no trip was running, so the listener hears a pause
                        // for every power-save switch-on.
                        mDataCollector.getDataCollectorListener().shiftPaused();
                        break;

                }
            }
        }.start();
    }

    // prepare records for start of trip
    private void prepForStart() {
        LOG.info("prep for collect start, locationNeeded: " + isLocationNeeded());
        LOG.info("prep for collect start, isAutoStart: " + isAutoStart());

        // Clears the previous trip's pause flag and end trigger, so ROUTINE_SUBMIT logic from an
        // earlier trip cannot affect this one.
        slowedDown = false;
        currentEndTrigger = null;

        // start GPS listener
        if((isAutoStart() || isLocationNeeded()) && gpsListener != null){
            LOG.info("Starting GPS at high frequency");
            this.cancelTimer();
            gpsListener.startHighAccuracySampling();
            if(isPowerCableConnected()){
                powerCableConnected(true);
            }
        }

        //Starts BATTERY_OPTIMIZATION
        if(isAutoStart() || isLocationNeededWithBatteryOptimization()) {
            // Hand-off from the start watch to the still watch. enableAutoStopOrPause needs
            // isTracking, which startTripDataCollection set before calling this method.
            disableAutoStartOrResume();
            enableAutoStopOrPause();
        }

        // Activity recognition starts for battery-optimized location, for activity capture, or in
        // auto-start mode when no earlier request has succeeded.
        if((isLocationNeededWithBatteryOptimization())||
                (isCaptureActivity()) || (isAutoStart() && !activityManagerStarted)) {
            startMoveDetection();
        }

        // register broadcast listener
        try{
            // Registered for each trip and unregistered in cleanUpForStop; a registration failure
            // is ignored.
            screenStateReceiver.registerScreenStateListener();
        }catch (Exception ignore){}

        // register physical sensor listener
        registerSensorListener();
        // Sensors start only after the new file exists and isTracking is true, so their first
        // batches are kept.
        sensorListener.startListening();

        // notify other listeners
        if(tripStateListeners != null){
            // Listeners are notified last, once GPS, watchers and sensors are all running.
            for(DataCollectorTripStateListener tripStateListener : tripStateListeners){
                tripStateListener.onTripStart();
            }
        }
    }

    // clean up all physical sensor entry and other listeners
    private void cleanUpForStop(){
        // Set first, so any sensor batch that arrives late is dropped by addBody.
        slowedDown = true;
        if (sensorListener != null) {
            sensorListener.stopListening();
        }
        if (getGpsListener() != null) {
            // Falls back to Fused before the sampling change below.
            this.powerCableConnected(false);
            if (isAutoStart()) {
                // Auto-start keeps low-accuracy sampling so the next trip can be detected. The
                // other modes stop location updates.
                this.getGpsListener().startLowAccuracySampling(true);
            } else {
                this.cancelTimer();
                this.getGpsListener().stopLocationUpdates();
            }
        }

        if (!isAutoStart()) {
            // Auto-start keeps activity recognition running for the next trip; the other modes
            // stop it.
            stopMoveDetection();
        }
        //Stop watching for auto stop / pause once the trip has ended
        if (isAutoStart() || isLocationNeededWithBatteryOptimization()) {
            disableAutoStopOrPause();
        }
        try{
            screenStateReceiver.unRegisterScreenStateListener();
        }catch (Exception ignore){}
    }

    /**
     * Auto Start API: whenever there is significant movement of the car, resume the trip detection
     * (resume high frequency polling of the GPS data)
     */
    public void enableAutoStartOrResume(DataCollectorDataUtil.StartTrigger trigger){
        // While location is off, neither the auto-start watch nor a resume is allowed.
        if(!gpsStateEnable) {
            LOG.warn("GPS is disabled. So ignoring trip resume");
            return ;
        }
        // Starts the watch only when idle, in auto-start mode, and with GPS not already sampling,
        // so repeated triggers during a watch do not reset the calculator.
        if(!isTracking() && isAutoStart() && !getGpsListener().isSampling()) {
            LOG.info("enableAutoStart by " + trigger.toString());
            startTrigger = trigger;
            autoStartCalculator.reset();
            // start GPS with high frequency polling
            this.getGpsListener().startHighAccuracySampling();
            // Gives the watch 45 s of high-accuracy sampling before ramp-down checks whether
            // driving continues.
            scheduleRampDown();

            if(isPowerCableConnected()){
                powerCableConnected(true);
            }
            // Removing before posting keeps a single watchForMovement chain; its first check runs
            // after 100 ms.
            movementHandler.removeCallbacks(watchForMovement);
            movementHandler.postDelayed(watchForMovement, 100);
            LOG.info("new trip check started!");

        } else {
            // Otherwise the call only resumes a trip paused under battery optimization.
            if(isTracking() && isLocationNeededWithBatteryOptimization()) {
                if(slowedDown) {
                    LOG.info("Resume trip data collection. Trigger: " + trigger.toString());
                    resumeCollect();
                }
            }
        }
    }

    public void disableAutoStartOrResume(){
        try {
            // Removes only a pending run of the watch; the catch covers the case where the handler
            // cannot be used.
            movementHandler.removeCallbacks(watchForMovement);
            LOG.info("AutoStartOrResume stopped. Relying on ActivityRecognition or Significant Location Change now.");
        }catch (Exception ignore){
        }
    }

    void enableAutoStopOrPause(){
        // Runs only during a trip in auto-start or battery-optimized mode. The calculator is reset
        // so earlier speeds do not count towards this trip.
        if(isTracking() && (isAutoStart() || isLocationNeededWithBatteryOptimization())) {
            autoStopCalculator.reset();
            // Removing before posting keeps a single watchForStill chain; its first check runs
            // after 100 ms.
            movementHandler.removeCallbacks(watchForStill);
            movementHandler.postDelayed(watchForStill, 100);
            LOG.info("AutoStopOrPause started!");
        }
    }

    void disableAutoStopOrPause(){
        try {
            movementHandler.removeCallbacks(watchForStill);
            LOG.info("AutoStopOrPause stopped!");
        }catch (Exception ignore){
        }
    }

    /**
     * To get ActivityRecognition updates, so as to avoid prolonged GPS polling
     */
    synchronized void startMoveDetection() {
        try {
            LOG.debug("Start Movement detection with ActivityRecognition!!!");
            ActivityRecognitionClient activityRecognitionClient = ActivityRecognition.getClient(mDataCollector.getContext());
            
            // Without the ACTIVITY_RECOGNITION permission, no request is made and
            // activityManagerStarted is left unchanged.
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                LOG.error("failed to start Movement detection, missing permissions");
                return;
            }

            // Asks for activity updates about every 10000 ms, delivered to
            // ActivityRecognitionService through the cached PendingIntent.
            Task<Void> task = activityRecognitionClient.requestActivityUpdates(10000, getPendingIntent());

            // These callbacks run later, so activityManagerStarted changes only when the task
            // completes.
            task.addOnSuccessListener(aVoid -> {
                activityManagerStarted = true;
                LOG.info("Movement detection started!!!");
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    activityManagerStarted = false;
                    LOG.error("failed to start Movement detection", e);
                }
            });
        }catch (Exception e){
            LOG.error("failed to start Movement detection", e);
        }

    }

    /**
     * stop the ActivityRecognition updates if need
     */
    synchronized void stopMoveDetection() {
        try {
            LOG.debug("Stop Movement detection with ActivityRecognition!!!");

            // Returns early when there is no Context, or when the PendingIntent could not be
            // built.
            if(mDataCollector.getContext() == null || getPendingIntent() == null) {
                return;
            }

            if (ActivityCompat.checkSelfPermission(
                    getContext(), android.Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                LOG.error("failed to stop Movement detection!, missing permissions");
                return;
            }

            ActivityRecognitionClient activityRecognitionClient = ActivityRecognition.getClient(mDataCollector.getContext());
            // Removal must pass the same cached PendingIntent that was used to request the
            // updates.
            Task<Void> task = activityRecognitionClient.removeActivityUpdates(getPendingIntent());

            task.addOnSuccessListener(aVoid -> {
                activityManagerStarted = false;
                LOG.debug("Movement detection stopped");
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LOG.error("failed to stop Movement detection", e);
                }
            });
        } catch (Exception ignore){}
    }

    // define pending intent for ActivityRecognition updates call back
    private PendingIntent getPendingIntent() {
        // Built once and kept in static fields, so every later request and removal reuses the same
        // PendingIntent.
        if(intent == null || pendingIntent == null){
            LOG.info("TripSessionManager,  getPendingIntent Start");
            intent = new Intent(mDataCollector.getContext(), ActivityRecognitionService.class);
            intent.setPackage(mDataCollector.getContext().getPackageName());

            // A fixed action ties the intent to ActivityRecognitionService within this package.
            intent.setAction("com.zenlara.intent.dummy.action");
            // The request code is the current epoch seconds cast to int. FLAG_MUTABLE lets the
            // activity recognition service add its result extras when it sends the intent, and
            // FLAG_UPDATE_CURRENT replaces extras on a matching existing PendingIntent.
            pendingIntent = PendingIntent.getService(mDataCollector.getContext(),
                    (int) (System.currentTimeMillis() / 1000), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        return pendingIntent;
    }

    public synchronized void cancelTimer(){
        if(timer != null) {
            try {
                timer.cancel();
            } catch (Exception ignore){
            }
            // A cancelled Timer cannot schedule again, so the field is cleared and
            // scheduleRampDown builds a new Timer each time.
            timer = null;
        }
    }

    private void scheduleRampDown() {
        // Replaces any pending ramp-down, so only the latest 45 s countdown is live.
        this.cancelTimer();
        this.timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs once, 45000 ms after scheduling, on the Timer thread. During a trip it does
                // nothing and does not reschedule.
                if (!isTracking()) {
                    ActivityRecognitionService.ActivityState recentLastActivity = ActivityRecognitionService.getRecentLastActivityState();
                    // While the last recognized activity is DRIVING, high-accuracy sampling is
                    // kept and another 45 s countdown starts.
                    if (recentLastActivity != null && recentLastActivity.getActivityType() == ActivityType.DRIVING){
                        LOG.info("Activity type is still Driving. Keep Sampling!!!");
                        if (getGpsListener().getLocation() == null) {
                            // The provider restart is posted to the main thread instead of running
                            // on the Timer thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    LOG.info("Something is wrong with Location data. Restart Location provider.");
                                    getGpsListener().stopLocationUpdates();
                                    isActiveDriving = true;
                                    getGpsListener().startHighAccuracySampling();
                                }
                            });
                        }
                        // Calling cancelTimer from inside its own task is allowed: the task that
                        // is running still finishes.
                        scheduleRampDown();
                    } else {
                        LOG.info("Ramp down, start low accuracy sampling!!!");
                        // When the activity is not DRIVING, or no activity is known, GPS drops to
                        // Fused low accuracy and the start watch stops.
                        powerCableConnected(false);
                        cancelTimer();
                        getGpsListener().startLowAccuracySampling(false);
                        disableAutoStartOrResume();
                    }
                }
            }
        }, 45000L);
    }

    // Runnable that checks whether the phone has come to a stop
    private Runnable watchForStill;

    // One shared background thread runs the movement checks
    static {
        // One thread per process, started when the class loads; nothing here stops it.
        HandlerThread handlerThread = new HandlerThread("MovementThread");
        handlerThread.start();
        movementHandler = new Handler(handlerThread.getLooper());
    }

    {
        watchForStill = new Runnable() {
            @Override
            public void run() {
                // Each pass runs about 1 s after the last, and only during a trip in auto-start or
                // battery-optimized mode.
                if (isTracking() && (isAutoStart() || isLocationNeededWithBatteryOptimization())) {
                    long stopTime = System.currentTimeMillis();
                    Location locationUpdate = getGpsListener().getLocation();
                    // A missing fix counts as speed 0, but the stop check below also needs a fix,
                    // so no stop is decided without one.
                    float speed = locationUpdate != null ? locationUpdate.getSpeed() : 0;
                    if (endTripLastLocation != null && locationUpdate != null) {
                        // A fix that is the same object as the last one, or lies at zero distance
                        // from it, is treated as standing still whatever speed it carries.
                        if (locationUpdate == endTripLastLocation || locationUpdate.distanceTo(endTripLastLocation) == 0) {
                            speed = 0;
                        }
                    }

                    endTripLastLocation = locationUpdate;
                    // The calculator weighs speed against time. Once it says stop, it is reset so
                    // the next trip starts from a clean slate.
                    if (locationUpdate != null && autoStopCalculator.shouldStop(speed, stopTime)) {
                        autoStopCalculator.reset();
                        // Auto-start ends the trip with PHONE_STILL, and battery-optimized mode
                        // pauses it. Either way the chain ends here, and only
                        // enableAutoStopOrPause posts it again.
                        if (isAutoStart()) {
                            LOG.info("PHONE_STILL: Stop Trip");
                            stopTripDataCollection(DataCollectorDataUtil.EndTrigger.PHONE_STILL);
                        } else if (isLocationNeededWithBatteryOptimization()) {
                            LOG.info("PHONE_STILL: Pause tracking");
                            slowDownCollect();
                        } else {
                            LOG.warn("watchForStill: Illegal state. shouldn't be running.");
                        }
                    } else {
                        movementHandler.postDelayed(watchForStill, 1000);
                    }
                } else if (!isTracking()) {
                    // After ROUTINE_SUBMIT the trip sits between files, so the check repeats every
                    // 5 s until tracking resumes.
                    if (currentEndTrigger != null &&
                            currentEndTrigger == DataCollectorDataUtil.EndTrigger.ROUTINE_SUBMIT){

                        LOG.debug("watchForStill: Wait another 5 seconds.");
                        movementHandler.postDelayed(watchForStill, 5000);
                    } else {
                        LOG.debug("watchForStill: stopping because " +
                                "isTracking=" + isTracking + ", " +
                                "currentEndTrigger=" + currentEndTrigger + ", " +
                                "isAutoStart=" + isAutoStart() + ", " +
                                "isLocationNeededWithBatteryOptimization=" + isLocationNeededWithBatteryOptimization());
                    }
                } else {
                    LOG.debug("watchForStill: stopping because " +
                            "isTracking=" + isTracking + ", " +
                            "isAutoStart=" + isAutoStart() + ", " +
                            "isLocationNeededWithBatteryOptimization=" + isLocationNeededWithBatteryOptimization());
                }
            }
        };
    }


    // Runnable that checks whether the phone has started moving
    private Runnable watchForMovement = new Runnable() {
        @Override
        public void run() {
            Location locationUpdated = getGpsListener().getLocation();
            // Only a fix whose timestamp differs from the previous one counts. The first fix of a
            // watch only seeds startTripLastLocation.
            if (startTripLastLocation != null && locationUpdated != null && locationUpdated.getTime() != startTripLastLocation.getTime()) {
                float speed = locationUpdated.getSpeed();
                // Negative speeds are clamped to 0 before use.
                float validSpeed = Math.max(0, speed);
                LOG.debug("Watching valid location: Speed: " + speed + ", " +
                        "bearing: " + locationUpdated.getBearing() + ", " +
                        "accuracy: " + locationUpdated.getAccuracy() + ", " +
                        locationUpdated.getTime());
                userNewLocation(locationUpdated);

                // moving fast enough: keep high accuracy sampling and push back the ramp down
                if (validSpeed > 5) {
                    isActiveDriving = true;
                    getGpsListener().startHighAccuracySampling();
                    scheduleRampDown();
                    if(isPowerCableConnected()){
                        powerCableConnected(true);
                    }
                }

                // Every new fix's speed is fed to the calculator, slow ones included.
                autoStartCalculator.addPoint(validSpeed);
            } else {
                LOG.debug("Watching but ignored. No new location received. " +
                        "locationUpdated null = " + (locationUpdated == null));
            }
            // Stored even when null, so the first fix after a null only seeds the comparison and
            // is not counted.
            startTripLastLocation = locationUpdated;

            // start new trip if speed goes significantly high
            if (autoStartCalculator.shouldStart()) {
                // The calculator is reset before starting, and the chain is not reposted.
                // prepForStart also removes any pending run of the watch.
                autoStartCalculator.reset();
                try {
                    if (isAutoStart()) {
                        startTripDataCollection(startTrigger);
                        LOG.info("watchForMovement: Auto start trip after 3 valid speed points");
                    } else {
                        LOG.warn("watchForMovement: Invalid state. watchForMovement shouldn't be running");
                    }
                } catch (Exception e) {
                    LOG.error("watchForMovement: failed.", e);
                }
            } else {
                // With no start decision yet, the watch checks again every second.
                movementHandler.postDelayed(watchForMovement, 1000);
            }
        }
    };
    

}
