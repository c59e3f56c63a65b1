package com.BelvoMex.ScanAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Bluetooth barcode scanner (a device, not served here). None is attached until a
 * test's own call attaches one; it then arrives at every open ScanAPI, reads the barcodes the
 * test gives it, and keeps the timers and profile that are set on it. Disconnecting it removes
 * it.
 */
public class SktScanDevice implements ISktScanDevice {
    static final List<SktScanDevice> sAttached = new ArrayList<SktScanDevice>();
    private final String mName;
    // Four 16-bit words: mask, trigger lock, disconnected and connected power-off timers.
    private char[] mTimers = {0, 0, 0, 0, 0, 0, 0, 5};
    private String mProfile = "";

    private SktScanDevice(String name) {
        mName = name;
    }

    public static SktScanDevice attach(String name) {
        SktScanDevice device = new SktScanDevice(name);
        synchronized (SktScanApi.sOpen) {
            sAttached.add(device);
            SktScanApi.postToAll(device.message(ISktScanObject.kSktScanMsgIdDeviceArrival));
        }
        return device;
    }

    public void readBarcode(String symbologyName, String data) {
        synchronized (SktScanApi.sOpen) {
            if (sAttached.contains(this)) {
                SktScanObject event = message(ISktScanObject.kSktScanMsgEvent);
                event.getMessage().mEvent = new SktScanObject.DecodedData(symbologyName, data);
                SktScanApi.postToAll(event);
            }
        }
    }

    public void remove() {
        synchronized (SktScanApi.sOpen) {
            if (sAttached.remove(this)) {
                SktScanApi.postToAll(message(ISktScanObject.kSktScanMsgIdDeviceRemoval));
            }
        }
    }

    public boolean isAttached() {
        synchronized (SktScanApi.sOpen) {
            return sAttached.contains(this);
        }
    }

    public char[] getTimers() {
        return mTimers.clone();
    }

    public String getProfile() {
        return mProfile;
    }

    @Override
    public long GetProperty(ISktScanObject scanObject) {
        if (!isAttached()) {
            return SktScanErrors.ESKT_INVALIDHANDLE;
        }
        if (scanObject.getProperty().getID() != ISktScanObject.kSktScanPropIdTimersDevice) {
            return SktScanErrors.ESKT_NOTSUPPORTED;
        }
        scanObject.getProperty().getArray().setValue(mTimers);
        complete(scanObject, ISktScanObject.kSktScanMsgGetComplete);
        return SktScanErrors.ESKT_NOERROR;
    }

    @Override
    public long SetProperty(ISktScanObject scanObject) {
        if (!isAttached()) {
            return SktScanErrors.ESKT_INVALIDHANDLE;
        }
        switch (scanObject.getProperty().getID()) {
            case ISktScanObject.kSktScanPropIdTimersDevice:
                mTimers = scanObject.getProperty().getArray().getValue().clone();
                break;
            case ISktScanObject.kSktScanPropIdProfileConfigDevice:
                mProfile = scanObject.getProperty().getString().getValue();
                break;
            case ISktScanObject.kSktScanPropIdDisconnectDevice:
                complete(scanObject, ISktScanObject.kSktScanMsgSetComplete);
                remove();
                return SktScanErrors.ESKT_NOERROR;
            default:
                return SktScanErrors.ESKT_NOTSUPPORTED;
        }
        complete(scanObject, ISktScanObject.kSktScanMsgSetComplete);
        return SktScanErrors.ESKT_NOERROR;
    }

    SktScanObject message(int messageId) {
        return SktScanObject.message(messageId, SktScanErrors.ESKT_NOERROR, mName, this);
    }

    private static void complete(ISktScanObject scanObject, int messageId) {
        SktScanApi.setComplete(scanObject, messageId);
        SktScanApi.postToAll(scanObject);
    }
}
