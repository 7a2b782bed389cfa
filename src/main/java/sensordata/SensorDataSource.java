package sensordata;

/**
 * A source of sensor samples, as SdkManager hands it out (SensorHub).
 */
public interface SensorDataSource {
}
