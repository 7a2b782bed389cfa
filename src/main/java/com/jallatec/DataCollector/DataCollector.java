/*
 * Holds one process-wide collector in a static field, created by the nested builder, which
 * constructs a TripSessionManager and starts it immediately. Most public methods check that static
 * field and then delegate to the manager, throwing DataCollectorNotInitializedException when no
 * instance exists. shutDown stops tracking, shuts the manager down and clears every reference,
 * including the static instance. After that, getInstance returns null and the checked methods
 * throw. addBody, getTripFileStartTime, addAccelerationData and enableAutoStartOrResume delegate
 * directly without the instance check. Same-package code such as ActivityRecognitionService
 * reaches the manager through getInstance and getTripSessionManager.
 */
package com.jallatec.DataCollector;

import android.content.Context;
import android.location.Location;

import com.zenlara.telematics.api.upload.v4.model.BaseRecordWithStartOffset;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalRecord;
import com.jallatec.DataCollector.dataCollector.DataCollectorConfig;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;
import com.jallatec.DataCollector.dataCollector.DataCollectorListener;
import com.jallatec.DataCollector.dataCollector.DataCollectorNotInitializedException;

import org.apache.log4j.Logger;

public class DataCollector {
    private static Logger logger = Logger.getLogger(DataCollector.class.getSimpleName());
    /**
     * Null until a builder builds a collector and again after shutDown; each build replaces it
     * with the newest collector.
     */
    private static DataCollector instance = null;

    private Context context;
    private DataCollectorListener dataCollectorListener;
    private String apiKey;
    private String driverId;

    private TripSessionManager tripSessionManager;

    /**
     * Leaves every field null and does not register a static instance.
     */
    private DataCollector(){

    }

    public String getApiKey() {
        return apiKey;
    }


    /**
     * Returns null before build or after shutDown, and callers such as ActivityRecognitionService
     * test for that.
     */
    public static synchronized DataCollector getInstance(){
        return instance;
    }

    /**
     * Values come straight from the builder, so unset optional parameters arrive as 120 and 180
     * seconds, a null path, a null config and false for forceGpsProvider.
     */
    private DataCollector(DataCollectorBuilder dataCollectorBuilder) {
        this.context = dataCollectorBuilder.context;
        this.dataCollectorListener = dataCollectorBuilder.dataCollectorListener;
        this.apiKey = dataCollectorBuilder.apiKey;

        this.driverId = dataCollectorBuilder.driverId;

        int minimumTripDurationInSeconds = dataCollectorBuilder.minimumTripDurationInSeconds;

        // Assigned before the manager is built and started, because startDataCollector checks this
        // field and would otherwise throw DataCollectorNotInitializedException.
        instance = this;

        tripSessionManager =
                new TripSessionManager(this, dataCollectorBuilder.config, driverId,
                    dataCollectorBuilder.forceGpsProvider, minimumTripDurationInSeconds,
                    dataCollectorBuilder.idleStopDurationInSeconds, dataCollectorBuilder.tripsFilePath);
        // If starting fails, the constructed object is still returned by build and stays
        // registered as the instance.
        try{
            startDataCollector();
        }catch(Exception e){
            // errors while starting are logged and not rethrown during construction
            logger.error("dataCollector failed to start during build", e);
        }


    }

    /**
     * Call to start data collector
     * @throws DataCollectorNotInitializedException if no instance has been built
     */
    public void startDataCollector() throws DataCollectorNotInitializedException{
        logger.info("dataCollector start data collector");
        // Checks the static field, not this object's own state.
        if(instance!=null){
            tripSessionManager.startTripSessionManager();
        }else{
            throw new DataCollectorNotInitializedException();
        }
    }

    /**
     * Call to stop data collector
     * @throws DataCollectorNotInitializedException if no instance has been built
     */
    public void stopDataCollector(DataCollectorDataUtil.EndTrigger endTrigger) throws DataCollectorNotInitializedException{
        logger.info("dataCollector stop data collector,"+endTrigger);
        if(instance!=null){
            tripSessionManager.stopTripSessionManager(endTrigger);
        }else{
            throw new DataCollectorNotInitializedException();
        }
    }

    /**
     * Call when DataCollector is not needed anymore
     * @throws DataCollectorNotInitializedException if no instance has been built
     */
    public void shutDown(DataCollectorDataUtil.EndTrigger endTrigger) throws DataCollectorNotInitializedException{
        logger.info("dataCollector start shutting down");
        // Order matters: stopDataCollector runs while the instance and manager are still set,
        // because it needs both.
        if(instance!=null){
            //stop data collector service
            stopDataCollector(endTrigger);
            //shut down the trip session manager
            tripSessionManager.shutdownTripSessionManager();
            //release references
            this.context = null;
            this.dataCollectorListener = null;
            this.apiKey = null;
            this.driverId = null;
            this.tripSessionManager = null;
            // From here on, getInstance returns null and every checked method of any collector
            // throws.
            instance = null;
        }else{
            throw new DataCollectorNotInitializedException();
        }
    }

    /**
     * Update Services Configuration, only applied while not tracking
     * @throws DataCollectorNotInitializedException if no instance has been built
     */
    public void updateDataCollectorConfigs(DataCollectorConfig newDataCollectorConfig) throws DataCollectorNotInitializedException {
        logger.info("update Config for dataCollector");
        if(instance!=null){
            // A new config supplied during tracking is dropped silently, with no exception and
            // nothing kept for later.
            if(!isTracking()) {
                tripSessionManager.setDataCollectorConfig(newDataCollectorConfig);
            }
        }else{
            throw new DataCollectorNotInitializedException();
        }
    }

    public void interrupt(DataCollectorDataUtil.EndTrigger endTrigger) throws DataCollectorNotInitializedException {
        if(instance!=null){
            tripSessionManager.interrupt(endTrigger);
        }else{
            throw new DataCollectorNotInitializedException();
        }
    }
    /**
     * Starts a trip with the MANUAL_START trigger and passes the caller's reference through
     * unchanged.
     */
    public void manualTripStart(String tripReference) throws DataCollectorNotInitializedException {
        if(instance!=null){
            tripSessionManager.startTripDataCollection(
                DataCollectorDataUtil.StartTrigger.MANUAL_START, tripReference);
        }else{
            throw new DataCollectorNotInitializedException();
        }
    }

    /**
     * Stops the current trip with the caller's end trigger while leaving the manager running,
     * unlike stopDataCollector.
     */
    public void manualTripStop(DataCollectorDataUtil.EndTrigger endTrigger) throws DataCollectorNotInitializedException {
        if(instance!=null){
            tripSessionManager.stopTripDataCollection(endTrigger);
        }else{
            throw new DataCollectorNotInitializedException();
        }
    }

    public Location getLocation() throws DataCollectorNotInitializedException {
        if(instance!=null){
            return tripSessionManager.getCurrentLocation();
        } else {
            throw new DataCollectorNotInitializedException();
        }
    }

    /**
     * Delegates without the instance check used by the methods above; storageTime is passed
     * through unchanged.
     */
    public void addBody(BaseRecordWithStartOffset body, long storageTime) {
        tripSessionManager.addBody(body, storageTime);
    }

    public long getTripFileStartTime() {
        return tripSessionManager.getTripFileStartTime();
    }

    /**
     * The whole array goes to the manager as one call to a separate addBody overload.
     */
    public void addAccelerationData(VectorSignalRecord[] data) {
        tripSessionManager.addBody(data);
    }

    public void enableAutoStartOrResume(DataCollectorDataUtil.StartTrigger startTrigger) {
        tripSessionManager.enableAutoStartOrResume(startTrigger);
    }

    DataCollectorListener getDataCollectorListener() {
        return dataCollectorListener;
    }

    /**
     * Package-private so only same-package classes can reach the manager directly.
     */
    TripSessionManager getTripSessionManager() {
        return tripSessionManager;
    }

    public DataCollectorConfig getDataCollectorConfig() throws DataCollectorNotInitializedException{
        if(instance!=null){
            return tripSessionManager.getDataCollectorConfig();
        } else {
            throw new DataCollectorNotInitializedException();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isTracking() throws DataCollectorNotInitializedException{
        if(instance!=null){
            return tripSessionManager.isTracking();
        } else {
            throw new DataCollectorNotInitializedException();
        }
    }

    public boolean isActiveDriving() throws DataCollectorNotInitializedException{
        if(instance!=null){
            return tripSessionManager.isActiveDriving();
        } else {
            throw new DataCollectorNotInitializedException();
        }
    }

    /**
     * Use this builder to get instance of DataCollector
     */
    public static class DataCollectorBuilder{
        //Required Parameters
        private Context context;
        private String driverId;
        private DataCollectorListener dataCollectorListener;

        //Optional parameters
        private String apiKey;
        /**
         * Default minimum trip duration of 120 seconds, used when minimumTripDurationInSeconds is
         * never called.
         */
        private int minimumTripDurationInSeconds = 120;
        /**
         * Default idle-stop duration of 180 seconds, passed unchanged to the manager.
         */
        private int idleStopDurationInSeconds = 180;
        private String tripsFilePath;
        private boolean forceGpsProvider;
        /**
         * Stays null unless dataCollectorConfig is called, and is handed to the manager as is.
         */
        private DataCollectorConfig config;

        /**
         * @param context Android Context
         * @param driverId identifier of the driver
         * @param dataCollectorListener implementation of {@link DataCollectorListener}
         */
        public DataCollectorBuilder(Context context, String driverId, DataCollectorListener dataCollectorListener){
            this.context = context;
            this.driverId = driverId;
            this.dataCollectorListener = dataCollectorListener;
        }

        /**
         * Optional parameter
         * @param forceGpsProvider whether the GPS provider is forced
         */
        public DataCollectorBuilder forceGpsProvider(boolean forceGpsProvider){
            this.forceGpsProvider = forceGpsProvider;
            return this;
        }

        /**
         * Optional parameter
         * @param apiKey API key of the data collector
         */
        public DataCollectorBuilder apiKey(String apiKey){
            this.apiKey = apiKey;
            return this;
        }

        /**
         * Optional parameter
         * @param minimumTripDurationInSeconds Minimum trip duration, defaults to 120 seconds
         */
        public DataCollectorBuilder minimumTripDurationInSeconds(int minimumTripDurationInSeconds){
            this.minimumTripDurationInSeconds = minimumTripDurationInSeconds;
            return this;
        }

        public DataCollectorBuilder idleStopDurationInSeconds(int idleStopDurationInSeconds){
            this.idleStopDurationInSeconds = idleStopDurationInSeconds;
            return this;
        }

        /**
         * Optional parameter
         * @param tripsFilePath will be the base path for trips
         */
        public DataCollectorBuilder tripsFilePath(String tripsFilePath){
            this.tripsFilePath = tripsFilePath;
            return this;
        }

        public DataCollectorBuilder dataCollectorConfig(DataCollectorConfig config){
            this.config = config;
            return this;
        }

        /**
         * Final step to build instance of DataCollector
         * Use this method to build instance of DataCollector
         * Use this instance to interact with the DataCollector service
         * @return instance of DataCollector
         */
        public synchronized DataCollector build(){
            // Each call constructs a new collector, registers it as the static instance and starts
            // it. The lock is on this builder object, not on the DataCollector class.
            return new DataCollector(this);
        }
    }
}
