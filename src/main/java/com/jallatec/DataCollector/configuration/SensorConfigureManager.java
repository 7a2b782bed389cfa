package com.jallatec.DataCollector.configuration;

import com.zenlara.telematics.api.upload.v4.model.SignalType;
import com.jallatec.DataCollector.dataCollector.DataCollectorConfig;

import org.apache.log4j.Logger;

public class SensorConfigureManager {
	private static Logger LOG = Logger.getLogger(SensorConfigureManager.class.getSimpleName());

    private static SensorConfigureManager instance = null;

 
	private ProtocolConfiguration protocolConfiguration;
	

    /**
     * Returns null until createInstance has run, and again after releaseInstance.
     */
    public static SensorConfigureManager getInstance() {
    	return instance;
    }
    
    /**
     * Repeated calls keep the existing instance, so its configuration survives.
     */
    public static void createInstance() {
    	if (instance == null)
    		instance = new SensorConfigureManager();
    }
    
    public static void releaseInstance() {
    	instance = null;
    }

    private SensorConfigureManager() { 
    }
    
    /**
     * Builds a new protocol configuration with the sampling frequencies
     * of the sensors taken from the given config.
     * 
     * @param dataCollectorConfig
     */
    public void updateConfigs(DataCollectorConfig dataCollectorConfig) {

    	// Each call replaces the whole configuration with these three signals. Until the first
    	// call it is null, and every getter below throws NullPointerException.
    	protocolConfiguration = new ProtocolConfiguration();
    	protocolConfiguration.setConfigVersion("v2.0");
    	protocolConfiguration.addSignalConfiguration(new SignalConfiguration(SignalType.LINEAR_ACCELERATION, dataCollectorConfig.getLinearAccelerometerFequency()));
    	protocolConfiguration.addSignalConfiguration(new SignalConfiguration(SignalType.GYROSCOPE, dataCollectorConfig.getGyroFrequency()));
    	protocolConfiguration.addSignalConfiguration(new SignalConfiguration(SignalType.GRAVITY, dataCollectorConfig.getGravityFrequency()));
    }

    public String getConfigureVersion() {
        return protocolConfiguration.getConfigVersion();
    }
    
    public ProtocolConfiguration getProtocolConfiguration() {
    	return protocolConfiguration;
    }

    /**
     * Get the Sensor sampling frequency
     * <p/>
     * Note: This method will return 0, if the sensor sampling is not set or not set yet.
     * While checking this, check for 0. This can be helpful while collecting data.
     *
     * @param signalType - sensor type
     * @return - sampling frequency
     */
    public int getSamplingFrequency(SignalType signalType) {
        if (protocolConfiguration.getSignalConfigurations().size() == 0) {
            return 0;
        }

        for (SignalConfiguration signalConf : protocolConfiguration.getSignalConfigurations()) {
            // The first matching entry wins. updateConfigs adds each type once, so duplicates do
            // not arise from it.
            if (signalConf.getSignalType() == signalType)
                return signalConf.getSamplingFrequency();
        }

        return 0;
    }

    /**
     * Get the maximum of the all sensor's sampling frequency
     * <p/>
     * Note: This method will return 0, if no sensor sampling is set yet.
     * While checking this, check for 0. This can be helpful while collecting data.
     *
     * @return - highest sampling frequency
     */
    public int getHighestSamplingFrequency() {
        if (protocolConfiguration.getSignalConfigurations().size() == 0) {
            return 0;
        }

        // Starting from 0 means an empty or all-negative list yields 0. For example, 50, 100 and
        // 25 give 100.
        int samplingFrequency = 0;
        for (SignalConfiguration signalConf : protocolConfiguration.getSignalConfigurations()) {
            if (signalConf.getSamplingFrequency() > samplingFrequency)
                samplingFrequency = signalConf.getSamplingFrequency();
        }

        return samplingFrequency;
    }
}
