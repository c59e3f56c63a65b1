package com.PelviRen.FormsUniversal.Helpers;

import com.BelvoMex.ScanAPI.ISktScanObject;

/**
 * One get or set command queued by ScanApiHelper: the scan object holding the property, the
 * device it goes to (null for ScanAPI itself) and the callback that takes the completed object.
 */
public class CommandContext {
    /**
     * True for a get, false for a set.
     */
    final boolean _getOperation;
    final ISktScanObject _scanObject;
    private final DeviceInfo _deviceInfo;
    final ICommandContextCallback _callback;

    CommandContext(boolean getOperation, ISktScanObject scanObject, DeviceInfo deviceInfo,
                   ICommandContextCallback callback) {
        _getOperation = getOperation;
        _scanObject = scanObject;
        _deviceInfo = deviceInfo;
        _callback = callback;
        // The property carries this context back in its complete message, where ScanApiHelper
        // takes it to find the callback.
        scanObject.getProperty().setContext(this);
    }

    public DeviceInfo getDeviceInfo() {
        return _deviceInfo;
    }
}
