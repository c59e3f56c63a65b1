/*
 * Runs ScanAPI on a worker thread and connects it to the app. open() starts initialization, and on
 * success that thread loops in consumeScanObjects. Each pass sends at most one queued command,
 * then waits up to 100 ms for a message. The post methods may queue commands from any thread. The
 * lock on this guards _commands, _commandInProgress and _devices, while the SDK calls themselves
 * run outside it. A command stays in progress until its Get or Set Complete message, a failed send
 * or removeCommands clears it. Only then is the next command sent.
 */
package com.PelviRen.FormsUniversal.Helpers;

import com.BelvoMex.ScanAPI.ISktScanApi;
import com.BelvoMex.ScanAPI.ISktScanDecodedData;
import com.BelvoMex.ScanAPI.ISktScanDevice;
import com.BelvoMex.ScanAPI.ISktScanObject;
import com.BelvoMex.ScanAPI.SktScanApi;
import com.BelvoMex.ScanAPI.SktScanErrors;
import com.BelvoMex.ScanAPI.SktScanObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Drives ScanAPI for the Application class. open() starts it on its own thread; while it is open
 * that thread takes ScanAPI's messages and reports them through ScanApiHelperNotification, and
 * sends the queued get and set commands one at a time, each answered by its callback.
 */
public class ScanApiHelper {

    /**
     * Receives the helper's events. Every method except onScanApiInitializeComplete is called from
     * the consumeScanObjects loop, on the thread that runs it.
     */
    public interface ScanApiHelperNotification {
        /**
         * Called with the initialization result whether or not it succeeded. The message loop
         * starts only on success.
         */
        void onScanApiInitializeComplete(long scanApiResult);

        void onScanApiTerminated();

        /**
         * Reports a command that could not be sent. That command's callback is never run.
         */
        void onError(long scanApiResult);

        void onDeviceArrival(long result, DeviceInfo deviceInfo);

        void onDeviceRemoval(DeviceInfo deviceInfo);

        void onDecodedData(DeviceInfo deviceInfo, ISktScanDecodedData decodedData);

        /**
         * Waiting for a message failed. The loop then ends, and onScanApiTerminated follows.
         */
        void onErrorRetrievingScanObject(long result);
    }

    /**
     * Wait time in milliseconds. It also bounds how long a newly queued command waits before it is
     * sent.
     */
    private static final long WAIT_FOR_SCAN_OBJECT_TIMEOUT = 100;
    private ScanApiHelperNotification _notification;
    private ISktScanApi _scanApi;
    /**
     * Written by the initialization callback and by close(), and read through isScanApiOpen from
     * other threads.
     */
    private volatile boolean _scanApiOpen = false;
    /**
     * Commands not yet sent, in the order they were posted.
     */
    private final List<CommandContext> _commands = new ArrayList<CommandContext>();
    /**
     * The command that was sent and has not been answered. While this is set, nothing else is
     * sent.
     */
    private CommandContext _commandInProgress;
    /**
     * Maps each device interface from an arrival message to its DeviceInfo, so later removal and
     * event messages resolve to the same object.
     */
    private final Map<ISktScanDevice, DeviceInfo> _devices = new HashMap<ISktScanDevice, DeviceInfo>();

    public void setNotification(ScanApiHelperNotification notification) {
        _notification = notification;
    }

    public boolean isScanApiOpen() {
        return _scanApiOpen;
    }

    public void open() {
        // Kept in a final local, so the loop keeps using this instance after close() sets _scanApi
        // to null.
        final ISktScanApi scanApi = new SktScanApi();
        _scanApi = scanApi;
        new ScanAPIInitialization(scanApi, new ScanAPIInitialization.ICallback() {
            @Override
            public void completed(long result) {
                // The flag is set before the listener is told, so isScanApiOpen() already matches
                // the result it receives.
                _scanApiOpen = SktScanErrors.SKTSUCCESS(result);
                _notification.onScanApiInitializeComplete(result);
                if (SktScanErrors.SKTSUCCESS(result)) {
                    // Blocks this thread until ScanAPI terminates or a wait fails.
                    consumeScanObjects(scanApi);
                }
            }
        }).start();
    }

    /** Closes ScanAPI; onScanApiTerminated follows once its last messages are taken. */
    public void close() {
        _scanApiOpen = false;
        if (_scanApi != null) {
            _scanApi.Close();
            // Clearing the field does not stop the worker, which still holds its own reference to
            // read the remaining messages.
            _scanApi = null;
        }
    }

    /** Drops the queued commands for that device, or all of them for null. */
    public synchronized void removeCommands(DeviceInfo deviceInfo) {
        Iterator<CommandContext> commands = _commands.iterator();
        while (commands.hasNext()) {
            CommandContext command = commands.next();
            // Devices are compared by identity, which works because every DeviceInfo comes from
            // _devices.
            if (deviceInfo == null || command.getDeviceInfo() == deviceInfo) {
                commands.remove();
            }
        }
        if (_commandInProgress != null
                && (deviceInfo == null || _commandInProgress.getDeviceInfo() == deviceInfo)) {
            // Clearing the in-progress command lets the next one be sent without waiting for its
            // answer. A late Complete message for it still runs its callback.
            _commandInProgress = null;
        }
    }

    public void postGetScanAPIConfiguration(String name, ICommandContextCallback callback) {
        addCommand(true, ISktScanObject.kSktScanPropIdConfiguration, name, null, null, callback);
    }

    public void postSetScanAPIConfiguration(String name, String value, ICommandContextCallback callback) {
        // Both values travel as a single "name=value" string.
        addCommand(false, ISktScanObject.kSktScanPropIdConfiguration, name + "=" + value, null, null, callback);
    }

    public void postGetTimersDevice(DeviceInfo deviceInfo, ICommandContextCallback callback) {
        addCommand(true, ISktScanObject.kSktScanPropIdTimersDevice, null, null, deviceInfo, callback);
    }

    /** The timers go to the device as four 16-bit words: mask, trigger lock, disconnected, connected. */
    public void postSetTimersDevice(DeviceInfo deviceInfo, int connected, int disconnected, int triggerLock,
                                    int mask, ICommandContextCallback callback) {
        // Each word becomes two chars, high byte first, in the order listed. For example,
        // connected = 300 (0x012C) becomes 0x01 and 0x2C at indices 6 and 7. Bits above 16 are
        // dropped by the mask.
        char[] timers = new char[8];
        int[] words = {mask, triggerLock, disconnected, connected};
        for (int i = 0; i < words.length; i++) {
            timers[2 * i] = (char) ((words[i] >> 8) & 0xff);
            timers[2 * i + 1] = (char) (words[i] & 0xff);
        }
        addCommand(false, ISktScanObject.kSktScanPropIdTimersDevice, null, timers, deviceInfo, callback);
    }

    public void postSetProfileConfigDevice(DeviceInfo deviceInfo, String hostAddress, ICommandContextCallback callback) {
        addCommand(false, ISktScanObject.kSktScanPropIdProfileConfigDevice, hostAddress, null, deviceInfo, callback);
    }

    public void postSetDisconnectDevice(DeviceInfo deviceInfo, ICommandContextCallback callback) {
        addCommand(false, ISktScanObject.kSktScanPropIdDisconnectDevice, null, null, deviceInfo, callback);
    }

    /**
     * Only queues the command. The worker sends it on a later pass, so nothing is sent before
     * open() has started the loop.
     */
    private synchronized void addCommand(boolean getOperation, int propertyId, String string, char[] array,
                                         DeviceInfo deviceInfo, ICommandContextCallback callback) {
        SktScanObject scanObject = new SktScanObject();
        scanObject.getProperty().setID(propertyId);
        if (string != null) {
            scanObject.getProperty().getString().setValue(string);
        }
        if (array != null) {
            scanObject.getProperty().getArray().setValue(array);
        }
        // The CommandContext constructor stores itself as the property's context, which is how a
        // Complete message finds its command and callback.
        _commands.add(new CommandContext(getOperation, scanObject, deviceInfo, callback));
    }

    private void consumeScanObjects(ISktScanApi scanApi) {
        ISktScanObject[] scanObject = new ISktScanObject[1];
        boolean terminated = false;
        while (!terminated) {
            // Sending before each wait lets a queued command go out even when no messages arrive.
            sendNextCommand(scanApi);
            long result = scanApi.WaitForScanObject(scanObject, WAIT_FOR_SCAN_OBJECT_TIMEOUT);
            if (!SktScanErrors.SKTSUCCESS(result)) {
                _notification.onErrorRetrievingScanObject(result);
                break;
            }
            // A timed-out wait carries no object, so there is nothing to handle or release.
            if (result != SktScanErrors.ESKT_WAITTIMEOUT) {
                terminated = handleScanObject(scanObject[0]);
                // Every object that is received is released once it has been handled.
                scanApi.ReleaseScanObject(scanObject[0]);
            }
        }
        synchronized (this) {
            // Devices known from this session are forgotten, whether the loop ended by termination
            // or by a failed wait.
            _devices.clear();
        }
        _notification.onScanApiTerminated();
    }

    private void sendNextCommand(ISktScanApi scanApi) {
        CommandContext command;
        synchronized (this) {
            // Either a command is still awaiting its answer or the queue is empty, so nothing is
            // sent on this pass.
            if (_commandInProgress != null || _commands.isEmpty()) {
                return;
            }
            command = _commands.remove(0);
            _commandInProgress = command;
        }
        long result;
        // A command with no device targets a ScanAPI property. Otherwise it goes to that device's
        // interface.
        if (command.getDeviceInfo() == null) {
            result = command._getOperation ? scanApi.GetProperty(command._scanObject)
                    : scanApi.SetProperty(command._scanObject);
        } else {
            ISktScanDevice device = command.getDeviceInfo()._device;
            result = command._getOperation ? device.GetProperty(command._scanObject)
                    : device.SetProperty(command._scanObject);
        }
        // A failed send would otherwise never receive a Complete message, which would leave it in
        // progress and stall the queue.
        if (!SktScanErrors.SKTSUCCESS(result)) {
            synchronized (this) {
                _commandInProgress = null;
            }
            _notification.onError(result);
        }
    }

    /** Reports one message; returns true once ScanAPI has terminated. */
    private boolean handleScanObject(ISktScanObject scanObject) {
        SktScanObject.Message message = scanObject.getMessage();
        DeviceInfo deviceInfo;
        switch (message.getID()) {
            case ISktScanObject.kSktScanMsgIdDeviceArrival:
                // The new DeviceInfo replaces any earlier entry for the same interface.
                deviceInfo = new DeviceInfo(message.getDeviceName(), message.getDeviceInterface());
                synchronized (this) {
                    _devices.put(message.getDeviceInterface(), deviceInfo);
                }
                _notification.onDeviceArrival(message.getResult(), deviceInfo);
                break;
            case ISktScanObject.kSktScanMsgIdDeviceRemoval:
                synchronized (this) {
                    deviceInfo = _devices.remove(message.getDeviceInterface());
                }
                // A removal for an interface that was never reported as arrived is ignored. A
                // known device first has its queued commands dropped.
                if (deviceInfo != null) {
                    removeCommands(deviceInfo);
                    _notification.onDeviceRemoval(deviceInfo);
                }
                break;
            case ISktScanObject.kSktScanMsgGetComplete:
            case ISktScanObject.kSktScanMsgSetComplete:
                // The CommandContext placed in the property by addCommand.
                CommandContext command = (CommandContext) scanObject.getProperty().getContext();
                synchronized (this) {
                    // The command is cleared only if it is still the one in progress. A command
                    // already dropped by removeCommands must not clear a newer command.
                    if (_commandInProgress == command) {
                        _commandInProgress = null;
                    }
                }
                // The callback runs even for a command that removeCommands has dropped.
                command._callback.run(scanObject);
                break;
            case ISktScanObject.kSktScanMsgEvent:
                synchronized (this) {
                    // Null if the event comes from an interface that is not in _devices.
                    deviceInfo = _devices.get(message.getDeviceInterface());
                }
                _notification.onDecodedData(deviceInfo, message.getEvent());
                break;
            // Ends the loop in consumeScanObjects. Message IDs not handled by the switch fall
            // through and return false.
            case ISktScanObject.kSktScanMsgIdTerminate:
                return true;
        }
        return false;
    }
}
