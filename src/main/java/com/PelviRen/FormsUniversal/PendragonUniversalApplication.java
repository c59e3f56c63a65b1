/*
 * Runs as the app-wide Application object and owns four kinds of state: the ScanAPI
 * barcode-scanner session, the EZ-Pair procedure, the sensor-drone connection, and printer and
 * device settings kept in SharedPreferences. Activities call increaseViewCount and
 * decreaseViewCount so that ScanAPI opens with the first view and closes shortly after the last
 * one goes away. Scanner events arrive through ScanApiHelper callbacks and are turned into app
 * broadcasts with the NOTIFY_* actions and EXTRA_* keys. The most recent of those broadcasts is
 * kept so it can be replayed to views created later. An Event object holds back a new ScanAPI open
 * until the previous session has reported that it terminated.
 */
package com.PelviRen.FormsUniversal;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.PelviRen.FormsUniversal.Helpers.CommandContext;
import com.PelviRen.FormsUniversal.Helpers.Debug;
import com.PelviRen.FormsUniversal.Helpers.DeviceInfo;
import com.PelviRen.FormsUniversal.Helpers.ICommandContextCallback;
import com.PelviRen.FormsUniversal.Helpers.ScanApiHelper;
import com.BelvoMex.ScanAPI.ISktScanDecodedData;
import com.BelvoMex.ScanAPI.ISktScanObject;
import com.BelvoMex.ScanAPI.SktScanApiOwnership;
import com.BelvoMex.ScanAPI.SktScanErrors;
import com.sensorcon.sensordrone.DroneEventHandler;
import com.sensorcon.sensordrone.DroneEventObject;
import com.sensorcon.sensordrone.android.Drone;
import com.sensorcon.sensordrone.android.tools.DroneConnectionHelper;

import java.util.List;

/**
 * The static _singleton is assigned in onCreate, so getApplicationInstance returns null if it is
 * called before the platform has created this object.
 */
public class PendragonUniversalApplication extends Application {
    /**
     * Message code handled by _messageHandler; a delayed message with this code is what closes
     * ScanAPI after the last view is gone.
     */
    private final int CLOSE_SCAN_API = 1;
    /**
     * Connected-timeout value from a device's timer block that is treated as acceptable;
     * _onGetTimersDevice rewrites the timers when the device reports anything above it.
     */
    protected static final int defaultConnectedTimeout = 0;
    /**
     * Fallback SerialPorts configuration, used whenever the configuration read back does not
     * contain "server".
     */
    public static final String DEFAULT_SCANAPI_CONFIGURATION = "Server:ScanAPI-1";

    //-EZ-PAIR------------------------------------------------------------------------------------
    public static final String START_EZ_PAIR = PendragonUniversalApplication.class.getName()
            + ".StartEzPair";
    /**
     * Each action and extra name is the class name plus a suffix, so the strings are unique to
     * this app and the receivers and senders only need to share these constants.
     */
    public static final String STOP_EZ_PAIR = PendragonUniversalApplication.class.getName()
            + ".StopEzPair";
    public static final String NOTIFY_EZ_PAIR_COMPLETED = PendragonUniversalApplication.class
            .getName() + ".NotifyEzPairCompleted";
    public static final String EXTRA_EZ_PAIR_DEVICE = PendragonUniversalApplication.class.getName()
            + ".EzPairDevice";
    public static final String EXTRA_EZ_PAIR_HOST_ADDRESS = PendragonUniversalApplication.class
            .getName()
            + ".EzPairHostAddress";
    //-------------------------------------------------------------------------------------------

    //-SCANNER NOTIFICATION BROADCAST RECEIVER----------------------------------------------------
    public static final String NOTIFY_SCANPI_INITIALIZED = PendragonUniversalApplication.class
            .getName() + ".NotifyScanApiInitialized";
    /**
     * Broadcast actions sent to the activities; the arrival, removal, error and initialized
     * intents are also stored in _lastBroadcastedState for replay.
     */
    public static final String NOTIFY_SCANNER_ARRIVAL = PendragonUniversalApplication.class
            .getName() + ".NotifyScannerArrival";
    public static final String NOTIFY_SCANNER_REMOVAL = PendragonUniversalApplication.class
            .getName() + ".NotifyScannerRemoval";
    public static final String NOTIFY_DECODED_DATA = PendragonUniversalApplication.class.getName()
            + ".NotifyDecodedData";
    public static final String NOTIFY_ERROR_MESSAGE = PendragonUniversalApplication.class.getName()
            + ".NotifyErrorMessage";
    public static final String NOTIFY_CLOSE_ACTIVITY = PendragonUniversalApplication.class
            .getName() + ".NotifyCloseActivity";

    /**
     * Extra that carries the human-readable text of a NOTIFY_ERROR_MESSAGE broadcast.
     */
    public static final String EXTRA_ERROR_MESSAGE = PendragonUniversalApplication.class.getName()
            + ".ErrorMessage";

    /**
     * Extras carried by the arrival/removal broadcasts (device name) and by NOTIFY_DECODED_DATA
     * (symbology name and decoded payload).
     */
    public static final String EXTRA_DEVICENAME = PendragonUniversalApplication.class.getName()
            + ".DeviceName";
    public static final String EXTRA_SYMBOLOGY_NAME = PendragonUniversalApplication.class
            .getName() + ".SymbologyName";
    public static final String EXTRA_DECODEDDATA = PendragonUniversalApplication.class.getName()
            + ".DecodedData";
    //--------------------------------------------------------------------------------------------

    //-PRIVATE MEMBERS-----------------------------------------------------------------------------
    private static PendragonUniversalApplication _singleton;
    public List<WebViewActivity.MeasuredObject> list;
    /**
     * Number of views currently registered through increaseViewCount; kept at zero or above and
     * read by the delayed close message.
     */
    private int _viewCount;
    private boolean _forceCloseUI;
    /**
     * Last state broadcast, replayed by increaseViewCount when ScanAPI is already open so a new
     * view learns the current scanner state. It is null until the first such broadcast, and a
     * failed device arrival with no intent also sets it back to null.
     */
    private Intent _lastBroadcastedState;
    /**
     * Manual-reset event that is set whenever ScanAPI terminates or fails to initialize;
     * openScanApi waits on it before opening again.
     */
    private Event _consumerTerminatedEvent;
    private String _ezPairDeviceName;
    private String _ezPairHostAddress;

    //Global settings

    public Context setContext;
    public String ZebraPrinterMAC = "";
    public String printerFont = "";
    public String printerSize = "";
    private String printerBuffer = "";
    private String printType = "receipt";
    public int heightSum = 0;
    /**
     * Public flags with no reads or writes in this class; they start false.
     */
    public Boolean belvoMexBluetooth = false;
    public Boolean sensorDroneBluetooth = false;
    // Get global settings
    SharedPreferences settings;
    final String PREFS_NAME = "MyPrefsFile";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the multidex support library as early as possible, before onCreate, so classes
        // in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this instance for getApplicationInstance before any other setup runs.
        _singleton = this;
        _viewCount = 0;
        _forceCloseUI = false;
        _lastBroadcastedState = null;
        // Created already set, so the first openScanApi does not have to wait for a termination
        // that never happened.
        _consumerTerminatedEvent = new Event(true);
        Debug.MSG(Debug.kLevelTrace, "Application onCreate");

        // The helper's notification interface must be set before the helper is opened, because
        // every scanner event reaches the app only through _scanApiHelperNotification.
        _scanApiHelper = new ScanApiHelper();
        _scanApiHelper.setNotification(_scanApiHelperNotification);

        // Ownership object that lets ScanAPI be shared with other apps; its callbacks drive
        // openScanApi and closeScanApi, and the app name identifies this app to it.
        _scanApiOwnership = new SktScanApiOwnership(_scanApiOwnershipNotification,
                getString(R.string.app_name));

        // Two separate filters go to the same receiver; onReceive tells the two actions apart.
        IntentFilter filter = new IntentFilter(START_EZ_PAIR);
        registerOwnReceiver(filter);

        filter = new IntentFilter(STOP_EZ_PAIR);
        registerOwnReceiver(filter);

        // Settings

        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Loads persisted printer settings into the in-memory fields; the setters below keep each
        // field and its stored key in step.
        printerFont = this.getZEBRABLUETOOTHPRINTER_FONT();
        printerSize = this.getZEBRABLUETOOTHPRINTER_SIZE();
        printType = this.getZEBRABLUETOOTHPRINTER_PRINTTYPE();
       ZebraPrinterMAC = this.getZEBRABLUETOOTHPRINTER_MAC();

    }

    /** Only this app's own broadcasts may start or stop EZ pairing (the flag exists from API 33). */
    private void registerOwnReceiver(IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED is passed only on the API level that introduced it, and older
        // releases take the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_broadcastReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(_broadcastReceiver, filter);
        }
    }

    /**
     * Returns the stored printer MAC address, or an empty string when no address has been saved.
     */
    protected String getZEBRABLUETOOTHPRINTER_MAC()
    {
        String mMacAddress = getZebraPrinterMacAddress();
        // getZebraPrinterMacAddress returns "00:00:00:00:00:00" when the key is absent, and that
        // default is mapped to "" here so callers only have to test for an empty value.
        return ("00:00:00:00:00:00".equals(mMacAddress) ? "" : mMacAddress);
    }

    protected void setZEBRABLUETOOTHPRINTER_MAC(String value)
    {
        setZebraPrinterMacAddress(value);
        ZebraPrinterMAC = value;
    }

    /**
     * Writes the value synchronously with commit, then mirrors it into printType so the field and
     * the stored value agree.
     */
    protected void setZEBRABLUETOOTHPRINTER_PRINTTYPE(String value)
    {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putString("ZEBRABLUETOOTHPRINTER_PRINTTYPE", value).commit();
        printType = value;
    }

    protected String getZEBRABLUETOOTHPRINTER_PRINTTYPE()
    {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Returns "RECEIPT" when nothing has been stored under this key.
        return settings.getString("ZEBRABLUETOOTHPRINTER_PRINTTYPE", "RECEIPT");
    }

    protected String getZEBRABLUETOOTHPRINTER_FONT()
    {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getString("ZEBRABLUETOOTHPRINTER_FONT", "0");
    }

    protected String getZEBRABLUETOOTHPRINTER_SIZE()
    {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getString("ZEBRABLUETOOTHPRINTER_SIZE", "0");
    }
    protected void setZEBRABLUETOOTHPRINTER_FONT(String value)
    {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putString("ZEBRABLUETOOTHPRINTER_FONT", value).commit();
        printerFont = value;
    }

    protected void setZEBRABLUETOOTHPRINTER_SIZE(String value)
    {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putString("ZEBRABLUETOOTHPRINTER_SIZE", value).commit();
        printerSize = value;
    }

    /**
     * Returns every line collected since the last reset, each one ending in a newline.
     */
    protected String getZEBRABLUETOOTHPRINTER_BUFFERLINE()
    {
        return printerBuffer;
    }
    protected void setZEBRABLUETOOTHPRINTER_BUFFERLINE(String value)
    {
        // Appends rather than replaces: after calls with "A" and then "B" the buffer holds
        // "A\nB\n" until resetZEBRABLUETOOTHPRINTER_BUFFERLINE empties it.
        printerBuffer = printerBuffer + value + "\n";
    }

    protected void resetZEBRABLUETOOTHPRINTER_BUFFERLINE(){printerBuffer="";}

   //Start Sensor Drone Functions
    public Drone myDrone;
    DroneEventHandler myDroneEventHandler;
    DroneConnectionHelper myHelper;
    public float temperature;
    public float precisionGas;
    public float pressure;

    /**
     * Must run before connectSensorDrone, disconnectSensorDrone, measureSensorDrone or
     * unregisterSensorDrone, since each of those uses myDrone and, where needed, myHelper without
     * a null check. Calling it again replaces the drone and handler objects.
     */
    public void sensorDrone()
    {
        myDrone = new Drone();
        myHelper = new DroneConnectionHelper();

        // Events form a chain: CONNECTED enables the three sensors, each *_ENABLED event starts
        // one measurement, and each *_MEASURED event copies the reading into a public field. A
        // reading therefore appears only after connect, enable and measure have all completed.
        myDroneEventHandler = new DroneEventHandler() {
            @Override
            public void parseEvent(DroneEventObject droneEventObject) {

                // CONNECTED
                // Check to see if the specific event type was CONNECTED
                if (droneEventObject.matches(DroneEventObject.droneEventType.CONNECTED)) {

                    // Let's set our LED values to show that we are connected!
                    myDrone.setLEDs(0, 0, 126);
                    Toast.makeText(getApplicationContext(), "Connected", Toast.LENGTH_SHORT).show();
                    // The sensors are only enabled here; the first measurements start when the
                    // matching *_ENABLED events arrive in this handler.
                    myDrone.enableTemperature();
                    myDrone.enablePressure();
                    myDrone.enablePrecisionGas();
                }

                // DISCONNECTED
                else if (droneEventObject.matches(DroneEventObject.droneEventType.DISCONNECTED)) {
                    Toast.makeText(getApplicationContext(), "Not Connected", Toast.LENGTH_SHORT).show();
                }

                // CONNECTION LOST
                else if (droneEventObject.matches(DroneEventObject.droneEventType.CONNECTION_LOST)) {
                    Toast.makeText(getApplicationContext(), "Connection lost", Toast.LENGTH_SHORT).show();
                }

                // TEMPERATURE_ENABLED
                else if (droneEventObject.matches(DroneEventObject.droneEventType.TEMPERATURE_ENABLED)) {
                    myDrone.measureTemperature();

                }
                // TEMPERATURE_MEASURED
                else if (droneEventObject.matches(DroneEventObject.droneEventType.TEMPERATURE_MEASURED)) {

                    // Stored in Fahrenheit; pressure is stored in pascals and the gas reading as
                    // ppm carbon monoxide, following the drone fields that are read.
                    temperature = myDrone.temperature_Fahrenheit;
                }

                // TEMPERATURE_DISABLED
                else if (droneEventObject.matches(DroneEventObject.droneEventType.TEMPERATURE_DISABLED)) {

                }

                // PRESSURE_ENABLED
                else if (droneEventObject.matches(DroneEventObject.droneEventType.PRESSURE_ENABLED)) {
                    myDrone.measurePressure();


                }
                // PRESSURE_MEASURED
                else if (droneEventObject.matches(DroneEventObject.droneEventType.PRESSURE_MEASURED)) {

                    pressure = myDrone.pressure_Pascals;


                }

                else if (droneEventObject.matches(DroneEventObject.droneEventType.PRECISION_GAS_ENABLED)) {
                    myDrone.measurePrecisionGas();
                }
                // PRECISION_GAS_MEASURED
                else if (droneEventObject.matches(DroneEventObject.droneEventType.PRECISION_GAS_MEASURED)) {
                    precisionGas = myDrone.precisionGas_ppmCarbonMonoxide;
                }

            }
        };

        // Until this registration the handler gets no events, and unregisterSensorDrone removes
        // this same handler instance.
        myDrone.registerDroneListener(myDroneEventHandler);




    }
    public void unregisterSensorDrone()
    {
        myDrone.unregisterDroneListener(myDroneEventHandler);
    }

    /**
     * When already connected, this only shows a toast; otherwise it tries the device's paired
     * devices through the helper, and the outcome comes back later as a CONNECTED or connection
     * event.
     */
    public void connectSensorDrone(Context context)
    {
        if (myDrone.isConnected) {
            Toast.makeText(this, "Whoa!, You are already connected to a Sensordrone.", Toast.LENGTH_SHORT).show();
        } else {
            myHelper.connectFromPairedDevices(myDrone, context);
        }
    }

    /**
     * Turns the temperature sensor off and clears the LEDs before disconnecting, because those
     * commands need a live connection.
     */
    public void disconnectSensorDrone()
    {
        // DISCONNECTED
        if (myDrone.isConnected) {
            myDrone.disableTemperature();

            myDrone.setLEDs(0, 0, 0);
            myDrone.disconnect();

        } else {
            Toast.makeText(this, "Whoa!,You are not currently connected to a Sensordrone", Toast.LENGTH_SHORT).show();
        }
    }

    public void measureSensorDrone(Context context)
    {
        // Measures again only when connected and the temperature sensor reports as enabled; the
        // results arrive through the *_MEASURED events. Otherwise a toast says which of the two
        // checks failed.
        if (myDrone.isConnected && myDrone.temperatureStatus) {
                myDrone.measureTemperature();
                myDrone.measurePressure();
                myDrone.measurePrecisionGas();
        } else {
            if (myDrone.isConnected && !myDrone.temperatureStatus) {
                Toast.makeText(context, "The temperature sensor hasn't been enabled!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "You are not currently connected to a Sensordrone", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //    End Sensor Drone Functions


    //-----------------------------------------------------------------------------------------------

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters the receiver that onCreate registered twice, once for each EZ-Pair filter.
        this.unregisterReceiver(_broadcastReceiver);
    }

    public static PendragonUniversalApplication getApplicationInstance() {
        return _singleton;
    }

    //Keep tracking of the view count.
    //To know when to close the ScanAPI.

    public void increaseViewCount() {
        // A closed ScanAPI is opened only when this is the first view. With more views and ScanAPI
        // closed, only a warning is logged and the count still increases.
        if (_scanApiHelper.isScanApiOpen() == false) {
            if (_viewCount == 0) {
                registerScanApiOwnership();
                openScanApi();
            } else {
                Debug.MSG(Debug.kLevelWarning, "There is more View created without ScanAPI opened??");
            }
        } else {
            // ScanAPI is already running, so the new view gets the last known state at once
            // instead of waiting for a new event.
            if (_lastBroadcastedState != null) {
                sendBroadcast(_lastBroadcastedState);
            }
        }
        _viewCount++;
        Debug.MSG(Debug.kLevelTrace, "Increase View count, New view count: " + _viewCount);
    }

    /**
     * Dropping from one view to none does not close ScanAPI at once; a message delayed by 500 ms
     * does it. The handler checks the count again, so if a new view arrives within that window
     * (count 1 → 0 → 1), ScanAPI stays open.
     */
    public void decreaseViewCount() {
        if (_viewCount == 1 && (_scanApiHelper.isScanApiOpen() == true)) {
            Debug.MSG(Debug.kLevelTrace, "Post a differed request to close ScanAPI");
            _messageHandler.sendEmptyMessageDelayed(CLOSE_SCAN_API, 500);
        }
        _viewCount--;
        // An unbalanced call is clamped to zero so a later increaseViewCount still sees the
        // first-view case.
        if (_viewCount < 0) {
            _viewCount = 0;
            Debug.MSG(Debug.kLevelWarning, "try to decrease more view count that possible");
        }
        Debug.MSG(Debug.kLevelTrace, "Decrease View count, New view count: " + _viewCount);
    }

    //-PRIVATE METHODS-----------------------------------------------------------------------------
    private ScanApiHelper _scanApiHelper;
    /**
     * Shares ScanAPI ownership with other apps; its callbacks are in
     * _scanApiOwnershipNotification.
     */
    private SktScanApiOwnership _scanApiOwnership;
    /**
     * SerialPorts configuration to restore when EZ-Pair ends; it is overwritten with the value
     * read back in _onGetScanApiConfiguration.
     */
    private String _originalScanAPIConfiguration = DEFAULT_SCANAPI_CONFIGURATION;
    /**
     * True from START_EZ_PAIR until stop, error or removal of the paired device. While it is true,
     * device arrivals are reconfigured and disconnected instead of being announced.
     */
    private boolean _ezPairInProgress = false;
    /**
     * Handles START_EZ_PAIR and STOP_EZ_PAIR; a repeated start while pairing, or a stop while not
     * pairing, is ignored.
     */
    private BroadcastReceiver _broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // contains, rather than equals, is used to match the action, and getAction is
            // dereferenced without a null check.
            if (intent.getAction().contains(START_EZ_PAIR)) {
                if (!_ezPairInProgress) {
                    _ezPairDeviceName = intent.getStringExtra(EXTRA_EZ_PAIR_DEVICE);
                    _ezPairHostAddress = intent.getStringExtra(EXTRA_EZ_PAIR_HOST_ADDRESS);
                    _ezPairInProgress = true;
                    // The current configuration is read before the client setting is posted, so
                    // that the value restored afterwards is the one in use before pairing began.
                    _scanApiHelper.postGetScanAPIConfiguration("SerialPorts",
                            _onGetScanApiConfiguration);
                    //we disable the automatic mode when requesting to scan the EZ-Pair barcode
                    _scanApiHelper.postSetScanAPIConfiguration("SerialPorts",
                            "client:" + _ezPairDeviceName,
                            _onSetScanApiConfiguration);
                }
            } else if (intent.getAction().contains(STOP_EZ_PAIR)) {
                // Restores the configuration saved at start; the flag is cleared first so later
                // arrivals are handled normally again.
                if (_ezPairInProgress) {
                    _ezPairInProgress = false;
                    _scanApiHelper.postSetScanAPIConfiguration("SerialPorts",
                            _originalScanAPIConfiguration,
                            _onSetScanApiConfiguration);
                }
            }
        }
    };

    /**
     * Runs the delayed close on the thread the handler was created on. Returning false lets the
     * message continue through normal Handler dispatch.
     */
    private Handler _messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CLOSE_SCAN_API) {
                Debug.MSG(Debug.kLevelTrace, "Receive a CLOSE SCAN API Message and View Count="
                        + _viewCount + "ScanAPI open:" + _scanApiHelper.isScanApiOpen());
                // Closes only if no view came back during the delay and ScanAPI is still open, so
                // a close that is already stale does nothing.
                if (_viewCount == 0 && _scanApiHelper.isScanApiOpen()) {
                    unregisterScanApiOwnership();
                    closeScanApi();
                }
            }
            return false;
        }
    });

    /**
     * A failed ownership claim is ignored. A change closes ScanAPI when the flag is true and opens
     * it when the flag is false.
     */
    private SktScanApiOwnership.Notification _scanApiOwnershipNotification = new SktScanApiOwnership.Notification() {
        @Override
        public void onScanApiOwnershipFailed(Context context, String namespace) {
        }

        @Override
        public void onScanApiOwnershipChange(Context context, boolean appNeedsScanApi) {
            if (appNeedsScanApi) {
                closeScanApi();
            } else {
                openScanApi();
            }
        }
    };

    /**
     * Translates ScanAPI helper events into app broadcasts; most of them also update
     * _lastBroadcastedState.
     */
    private ScanApiHelper.ScanApiHelperNotification _scanApiHelperNotification = new ScanApiHelper.ScanApiHelperNotification() {
        @Override
        public void onScanApiInitializeComplete(long scanApiResult) {
            // On success, tells the views and reads the SerialPorts configuration, so a setting
            // without "server" is replaced with the default.
            if (SktScanErrors.SKTSUCCESS(scanApiResult)) {
                Intent intent = new Intent(NOTIFY_SCANPI_INITIALIZED);
                sendBroadcast(intent);
                _lastBroadcastedState = intent;

                _scanApiHelper.postGetScanAPIConfiguration("SerialPorts",
                        _onGetScanApiConfiguration);
            } else {
                // Failure sets the terminated event so that a later openScanApi does not block for
                // the full 3000 ms, and gives ownership back.
                _consumerTerminatedEvent.set();
                _scanApiOwnership.releaseOwnership();

                String message = "ScanAPI failed to initialize with error: " + scanApiResult;
                Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
                intent.putExtra(EXTRA_ERROR_MESSAGE, message);
                sendBroadcast(intent);
                _lastBroadcastedState = intent;
            }
        }

        @Override
        public void onScanApiTerminated() {
            // Releases any openScanApi waiting for this session to end; the close-activity
            // broadcast is sent only when _forceCloseUI is true, and nothing in this class sets it
            // to true.
            _consumerTerminatedEvent.set();
            if (_forceCloseUI) {
                Intent intent = new Intent(NOTIFY_CLOSE_ACTIVITY);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onError(final long scanApiResult) {
            Debug.MSG(Debug.kLevelError, "receive an error:" + scanApiResult);
            String message = "ScanAPI is reporting an error: " + scanApiResult;
            // Result -21 gets a fixed message asking for a scanner power cycle in place of the
            // generic one.
            if (scanApiResult == -21L) {
                message = "Unable to initialize the scanner. Please power cycle the scanner.";
            }
            Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
            intent.putExtra(EXTRA_ERROR_MESSAGE, message);
            sendBroadcast(intent);
            _lastBroadcastedState = intent;
            // Any error during EZ-Pair ends the procedure and restores the saved configuration, so
            // the scanner is not left in client mode.
            if (_ezPairInProgress) {
                _scanApiHelper.postSetScanAPIConfiguration("SerialPorts",
                        _originalScanAPIConfiguration,
                        _onSetScanApiConfiguration);
            }
            _ezPairInProgress = false;
        }

        // Outside EZ-Pair, an arrival is announced and the device's timers are checked. During
        // EZ-Pair, the device is pointed at the host address and disconnected, and no arrival is
        // broadcast.
        @Override
        public void onDeviceArrival(long result, DeviceInfo deviceInfo) {
            Intent intent = null;
            if (SktScanErrors.SKTSUCCESS(result)) {
                if (!_ezPairInProgress) {
                    intent = new Intent(NOTIFY_SCANNER_ARRIVAL);
                    intent.putExtra(EXTRA_DEVICENAME, deviceInfo.getName());

                    //we check the timers of that device
                    _scanApiHelper.postGetTimersDevice(deviceInfo, _onGetTimersDevice);
                } else {
                    //we switch the connection to an EZ-Pair to the host and
                    //we disconnect the current device
                    _scanApiHelper.postSetProfileConfigDevice(deviceInfo, _ezPairHostAddress,
                            _onSetProfileConfigDevice);
                    // Disconnecting after the profile is set makes the device drop this
                    // connection; the resulting removal event ends the pairing in onDeviceRemoval.
                    _scanApiHelper.postSetDisconnectDevice(deviceInfo,
                            _onSetDisconnectDevice);
                }
            } else {
                // A failed arrival is reported as an error message instead of an arrival.
                String message = "Error " + result + " during device arrival notification";
                intent = new Intent(NOTIFY_ERROR_MESSAGE);
                intent.putExtra(EXTRA_ERROR_MESSAGE, message);
            }
            if (intent != null) {
                sendBroadcast(intent);
            }
            // Assigned even when the intent is null, which happens during EZ-Pair; in that case a
            // new view gets no replay.
            _lastBroadcastedState = intent;
        }

        @Override
        public void onDeviceRemoval(DeviceInfo deviceInfo) {
            // During EZ-Pair, the removal is the step that completes pairing: the original
            // configuration is restored, NOTIFY_EZ_PAIR_COMPLETED is broadcast, and the flag is
            // cleared.
            if (!_ezPairInProgress) {
                Intent intent = new Intent(NOTIFY_SCANNER_REMOVAL);
                intent.putExtra(EXTRA_DEVICENAME, deviceInfo.getName());
                sendBroadcast(intent);
                _lastBroadcastedState = intent;
            } else {
                //we have lost connection with the device to be paired, so we parse a end of
                //ez-pair procedure
                //STOP following the scanner addition or removal procedure
                _scanApiHelper.postSetScanAPIConfiguration(
                        "SerialPorts",
                        _originalScanAPIConfiguration,
                        _onSetScanApiConfiguration);
                Intent intent = new Intent(NOTIFY_EZ_PAIR_COMPLETED);
                sendBroadcast(intent);

                _ezPairInProgress = false;
            }
        }

        // Decoded data is broadcast but not stored as the last state, so a view created later
        // never sees an old scan again.
        @Override
        public void onDecodedData(DeviceInfo deviceInfo, final ISktScanDecodedData decodedData) {
            Intent intent = new Intent(NOTIFY_DECODED_DATA);
            intent.putExtra(EXTRA_SYMBOLOGY_NAME, decodedData.getSymbologyName());
            intent.putExtra(EXTRA_DECODEDDATA, decodedData.getData());
            sendBroadcast(intent);
        }

        // Errors here are stored for replay as well, so views opened later also show the restart
        // advice.
        @Override
        public void onErrorRetrievingScanObject(long result) {
            Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
            String message = "Error unable to retrieve ScanAPI message: (" + result + ")";
            message += "Please close this application and restart it";
            intent.putExtra(EXTRA_ERROR_MESSAGE, message);
            sendBroadcast(intent);
            _lastBroadcastedState = intent;
        }
    };

    /**
     * Called only by increaseViewCount, together with openScanApi, when the first view appears.
     */
    private void registerScanApiOwnership() {
        _scanApiOwnership.register(this);
    }

    private void unregisterScanApiOwnership() {
        _scanApiOwnership.unregister();
    }

    /**
     * Claims ownership first, then waits up to 3000 ms for the previous session's termination. On
     * timeout ScanAPI stays closed and an error is broadcast.
     */
    private void openScanApi() {
        _scanApiOwnership.claimOwnership();

        Debug.MSG(Debug.kLevelTrace, "Wait for the previous terminate event to be set");

        if (_consumerTerminatedEvent.waitFor(3000) == true) {
            Debug.MSG(Debug.kLevelTrace, "the previous terminate event has been set");

            // The event is reset before opening so that the next open must again wait for this
            // session's termination.
            _consumerTerminatedEvent.reset();
            // Clears commands still queued in the helper so that none from an earlier session run
            // against the new one.
            _scanApiHelper.removeCommands(null);
            _scanApiHelper.open();
        } else {
            Debug.MSG(Debug.kLevelTrace, "the previous terminate event has NOT been set");
            Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
            intent.putExtra(EXTRA_ERROR_MESSAGE,
                    "Unable to start ScanAPI because the previous close hasn't been completed. Restart this application.");
            sendBroadcast(intent);
        }
    }

    /**
     * Gives up ownership before closing the helper; completion is reported later through
     * onScanApiTerminated.
     */
    private void closeScanApi() {
        _scanApiOwnership.releaseOwnership();
        _scanApiHelper.close();
    }

    /**
     * Saves the SerialPorts configuration read back, which is the value EZ-Pair restores later. A
     * failed read is only broadcast and leaves the saved value unchanged.
     */
    protected ICommandContextCallback _onGetScanApiConfiguration = new ICommandContextCallback() {
        @Override
        public void run(ISktScanObject sktScanObject) {
            long result = sktScanObject.getMessage().getResult();
            if (SktScanErrors.SKTSUCCESS(result)) {
                _originalScanAPIConfiguration = sktScanObject.getProperty().getString().getValue();
                // Case-insensitive test: "Server:ScanAPI-1" is kept, while a value such as
                // "client:device" is replaced with the default.
                if (!_originalScanAPIConfiguration.toLowerCase().contains("server")) {
                    _originalScanAPIConfiguration = DEFAULT_SCANAPI_CONFIGURATION;
                    // During EZ-Pair the client setting posted by the receiver must not be
                    // overwritten, so the default is only saved, not written.
                    if (!_ezPairInProgress) {
                        _scanApiHelper.postSetScanAPIConfiguration("SerialPorts",
                                _originalScanAPIConfiguration,
                                _onSetScanApiConfiguration);
                    }
                }
            } else {
                String message = "Error " + result + " getting ScanAPI configuration";

                Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
                intent.putExtra(EXTRA_ERROR_MESSAGE, message);
                sendBroadcast(intent);
            }
        }
    };

    /**
     * The set, profile, disconnect and timer callbacks below act only on failure, and each one
     * broadcasts an error naming the operation. Success is silent.
     */
    protected ICommandContextCallback _onSetScanApiConfiguration = new ICommandContextCallback() {
        @Override
        public void run(ISktScanObject sktScanObject) {
            long result = sktScanObject.getMessage().getResult();
            if (!SktScanErrors.SKTSUCCESS(result)) {
                String message = "Error " + result + " setting ScanAPI configuration";

                Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
                intent.putExtra(EXTRA_ERROR_MESSAGE, message);
                sendBroadcast(intent);
            }
        }
    };

    protected ICommandContextCallback _onSetProfileConfigDevice = new ICommandContextCallback() {
        @Override
        public void run(ISktScanObject sktScanObject) {
            long result = sktScanObject.getMessage().getResult();
            if (!SktScanErrors.SKTSUCCESS(result)) {
                String message = "Error " + result + " setting Device profile Configuration";

                Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
                intent.putExtra(EXTRA_ERROR_MESSAGE, message);
                sendBroadcast(intent);
            }
        }
    };

    protected ICommandContextCallback _onSetDisconnectDevice = new ICommandContextCallback() {
        @Override
        public void run(ISktScanObject sktScanObject) {
            long result = sktScanObject.getMessage().getResult();
            if (!SktScanErrors.SKTSUCCESS(result)) {
                String message = "Error " + result + " disconnecting the device";

                Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
                intent.putExtra(EXTRA_ERROR_MESSAGE, message);
                sendBroadcast(intent);
            }
        }
    };

    protected ICommandContextCallback _onSetTimersDevice = new ICommandContextCallback() {
        @Override
        public void run(ISktScanObject sktScanObject) {
            long result = sktScanObject.getMessage().getResult();
            if (!SktScanErrors.SKTSUCCESS(result)) {
                String message = "Error " + result + " setting the device timers";

                Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
                intent.putExtra(EXTRA_ERROR_MESSAGE, message);
                sendBroadcast(intent);
            }
        }
    };

    /**
     * Reads the device's timer block and, when the connected timeout is above
     * defaultConnectedTimeout, writes a new set of timers.
     */
    protected ICommandContextCallback _onGetTimersDevice = new ICommandContextCallback() {
        @Override
        public void run(ISktScanObject sktScanObject) {
            long result = sktScanObject.getMessage().getResult();
            if (!SktScanErrors.SKTSUCCESS(result)) {
                String message = "Error " + result + " getting the device timers information";

                Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
                intent.putExtra(EXTRA_ERROR_MESSAGE, message);
                sendBroadcast(intent);
            } else {
                //we check if the value is differents than the default value
                char[] array = sktScanObject.getProperty().getArray().getValue();
                // Fewer than 8 entries means that indexes 6 and 7, which hold the connected
                // timeout, are missing, so the block is reported as malformed.
                if (sktScanObject.getProperty().getArray().getLength() < 8) {
                    Intent intent = new Intent(NOTIFY_ERROR_MESSAGE);
                    intent.putExtra(EXTRA_ERROR_MESSAGE, "the device timers " +
                            "information has an incorrect format");
                    sendBroadcast(intent);
                } else {
                    // Entry 6 is the high byte and entry 7 the low byte. For example, 0x00 and
                    // 0x04 give 4, and 0x01 and 0x2C give 300.
                    long connectedTimeout = array[6] << 8;
                    connectedTimeout += array[7];

                    // Since defaultConnectedTimeout is 0, any nonzero connected timeout leads to
                    // the write below.
                    if (connectedTimeout > defaultConnectedTimeout) {
                        // The command context saved with the get request gives the DeviceInfo to
                        // target, since the property result itself does not carry it.
                        CommandContext cc = (CommandContext) sktScanObject.getProperty().getContext();
                        //set the device connected timer to 4
                        _scanApiHelper.postSetTimersDevice(cc.getDeviceInfo(), 4, 0, 0, 0,
                                _onSetTimersDevice);
                    }
                }
            }
        }
    };

    /**
     * The setters in this group write synchronously with commit and update no in-memory field,
     * unlike the printer setters above.
     */
    public void setKestrelMacAddress(String value) {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putString("KestrelMacAddress", value).commit();
    }



    /**
     * Returns "00:00:00:00:00:00" when no address is stored; this getter does not map that default
     * to an empty string.
     */
    public String getKestrelMacAddress(){
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getString("KestrelMacAddress", "00:00:00:00:00:00");
    }

    public void setKestrelName(String value) {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putString("KestrelName", value).commit();
    }

    public String getKestrelName(){
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getString("KestrelName", null);
    }

    public void setZebraPrinterMacAddress(String value) {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putString("ZebraPrinterMacAddress", value).commit();
    }

    /**
     * This raw default is what getZEBRABLUETOOTHPRINTER_MAC converts to "".
     */
    public String getZebraPrinterMacAddress(){
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getString("ZebraPrinterMacAddress", "00:00:00:00:00:00");
    }

    public void setZebraPrinterName(String value) {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putString("ZebraPrinterName", value).commit();
    }

    /**
     * Returns null when no name has been stored, as getKestrelName does.
     */
    public String getZebraPrinterName(){
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getString("ZebraPrinterName", null);
    }






//-EVENT----------------------------------------------------------------------------------------

    /**
     * This class implements a synchronization event that can be set,
     * waited for, reset and has a state.
     * It is a manual event not an automatic event.
     */
    class Event {
        /**
         * Read and written only inside synchronized methods, which makes the object's monitor the
         * lock for set, reset and waitFor.
         */
        private boolean _set;

        /**
         * constructor of the Event class
         *
         * @param isSet initialize the set state to the event
         */
        public Event(boolean isSet) {
            // Starting in the set state lets the first waitFor return true at once.
            _set = isSet;
        }

        /**
         * set the event and call notify
         */
        synchronized public void set() {
            // Stays set until reset is called, so every later waitFor returns at once as well.
            _set = true;
            // notify wakes only one waiting thread; the others see _set on their next check, since
            // it stays true.
            notify();
        }

        /**
         * reset the event
         */
        synchronized public void reset() {
            _set = false;
        }

        /**
         * wait for the event to be set, or until it times out
         *
         * @param millisecondsTimeout the time to wait before timing out
         * @return true if the event has been set, false otherwise
         */
        synchronized public boolean waitFor(long millisecondsTimeout) {
            // The loop guards against spurious wakeups by checking the flag again after every
            // wait.
            while (!_set) {
                // Each pass measures its own start time so the remaining time can be worked out
                // after an early wakeup.
                final long start = System.currentTimeMillis();
                try {
                    // wait gives up the monitor while blocked, so set can run on another thread.
                    wait(millisecondsTimeout);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the method returns the flag as it is
                    // at that moment.
                    break;
                }
                final long current = System.currentTimeMillis();
                if (_set) {
                    break;
                }
                // For example, with a 3000 ms timeout and a wakeup after 1200 ms, the next pass
                // waits about 1800 ms; at or past the deadline the loop stops.
                final long deadline = start + millisecondsTimeout;
                if (current >= deadline) {
                    // we return with a time out
                    break;
                }
                millisecondsTimeout = deadline - current;
            }
            // True means the event was set before the timeout ran out; false means a timeout or
            // interrupt with the event still clear.
            return _set;
        }
    }
}
