package com.sensorcon.sensordrone;

/**
 * Stand-in for the Sensordrone SDK's DroneEventHandler (a sensor device, not served here).
 */
public interface DroneEventHandler {
    void parseEvent(DroneEventObject droneEventObject);
}
