package com.sensorcon.sensordrone.android;

import com.sensorcon.sensordrone.DroneEventHandler;
import com.sensorcon.sensordrone.DroneEventObject;
import com.sensorcon.sensordrone.DroneEventObject.droneEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sensordrone SDK's Drone (a sensor device, not served here). Each call answers
 * at once with its event to the registered listeners. A measurement reads what the sensors sense,
 * which stays zero until a test's own call to setSensedValues.
 */
public class Drone {
    /**
     * Shared by every Drone instance in this stub, while a real drone reads its own sensors.
     */
    private static float sTemperatureFahrenheit, sPressurePascals, sCarbonMonoxidePpm;

    public boolean isConnected = false;
    public boolean temperatureStatus = false;
    public float temperature_Fahrenheit;
    public float pressure_Pascals;
    public float precisionGas_ppmCarbonMonoxide;
    private final List<DroneEventHandler> mListeners = new ArrayList<DroneEventHandler>();

    /** Sets what the drone's sensors sense from now on. */
    public static void setSensedValues(float temperatureFahrenheit, float pressurePascals, float carbonMonoxidePpm) {
        sTemperatureFahrenheit = temperatureFahrenheit;
        sPressurePascals = pressurePascals;
        sCarbonMonoxidePpm = carbonMonoxidePpm;
    }

    public void registerDroneListener(DroneEventHandler handler) {
        mListeners.add(handler);
    }

    public void unregisterDroneListener(DroneEventHandler handler) {
        mListeners.remove(handler);
    }

    /** Opens the link to the drone; the connection helper calls it. */
    public void connect() {
        isConnected = true;
        notify(droneEventType.CONNECTED);
    }

    public void disconnect() {
        isConnected = false;
        temperatureStatus = false;
        notify(droneEventType.DISCONNECTED);
    }

    /**
     * Ignored in this stub; a real drone sets its LED colours.
     */
    public void setLEDs(int red, int green, int blue) {
    }

    public void enableTemperature() {
        temperatureStatus = isConnected;
        notifyIfConnected(droneEventType.TEMPERATURE_ENABLED);
    }

    public void disableTemperature() {
        temperatureStatus = false;
        notifyIfConnected(droneEventType.TEMPERATURE_DISABLED);
    }

    public void enablePressure() {
        notifyIfConnected(droneEventType.PRESSURE_ENABLED);
    }

    public void enablePrecisionGas() {
        notifyIfConnected(droneEventType.PRECISION_GAS_ENABLED);
    }

    public void measureTemperature() {
        if (isConnected) {
            temperature_Fahrenheit = sTemperatureFahrenheit;
            notify(droneEventType.TEMPERATURE_MEASURED);
        }
    }

    public void measurePressure() {
        if (isConnected) {
            pressure_Pascals = sPressurePascals;
            notify(droneEventType.PRESSURE_MEASURED);
        }
    }

    public void measurePrecisionGas() {
        if (isConnected) {
            precisionGas_ppmCarbonMonoxide = sCarbonMonoxidePpm;
            notify(droneEventType.PRECISION_GAS_MEASURED);
        }
    }

    private void notifyIfConnected(droneEventType type) {
        if (isConnected) {
            notify(type);
        }
    }

    private void notify(droneEventType type) {
        DroneEventObject event = new DroneEventObject(type);
        for (DroneEventHandler listener : new ArrayList<DroneEventHandler>(mListeners)) {
            listener.parseEvent(event);
        }
    }
}
