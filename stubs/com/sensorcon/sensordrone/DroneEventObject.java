package com.sensorcon.sensordrone;

/**
 * Stand-in for the Sensordrone SDK's DroneEventObject: one event of a drone.
 */
public class DroneEventObject {
    public enum droneEventType {
        CONNECTED, DISCONNECTED, CONNECTION_LOST,
        TEMPERATURE_ENABLED, TEMPERATURE_MEASURED, TEMPERATURE_DISABLED,
        PRESSURE_ENABLED, PRESSURE_MEASURED,
        PRECISION_GAS_ENABLED, PRECISION_GAS_MEASURED
    }

    private final droneEventType mType;

    public DroneEventObject(droneEventType type) {
        mType = type;
    }

    public boolean matches(droneEventType type) {
        return mType == type;
    }
}
