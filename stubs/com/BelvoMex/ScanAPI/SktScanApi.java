package com.BelvoMex.ScanAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the scanner SDK's ScanAPI (a device SDK, not served here). While open it reports
 * the scanners that a test attaches (SktScanDevice) and their barcodes. Its configuration is a
 * set of named values, set as "name=value" and read by name, kept across opens as the SDK keeps
 * its configuration file.
 */
public class SktScanApi implements ISktScanApi {
    static final List<SktScanApi> sOpen = new ArrayList<SktScanApi>();
    private static final Map<String, String> sConfiguration = new HashMap<String, String>();
    private final LinkedBlockingQueue<ISktScanObject> mQueue = new LinkedBlockingQueue<ISktScanObject>();
    private boolean mOpen;

    @Override
    public long Open(String name) {
        synchronized (sOpen) {
            mOpen = true;
            sOpen.add(this);
            for (SktScanDevice device : SktScanDevice.sAttached) {
                post(device.message(ISktScanObject.kSktScanMsgIdDeviceArrival));
            }
        }
        return SktScanErrors.ESKT_NOERROR;
    }

    @Override
    public long Close() {
        synchronized (sOpen) {
            if (!mOpen) {
                return SktScanErrors.ESKT_NOTOPEN;
            }
            mOpen = false;
            sOpen.remove(this);
        }
        post(SktScanObject.message(ISktScanObject.kSktScanMsgIdTerminate, SktScanErrors.ESKT_NOERROR, null, null));
        return SktScanErrors.ESKT_NOERROR;
    }

    @Override
    public long WaitForScanObject(ISktScanObject[] scanObject, long timeoutMilliseconds) {
        try {
            ISktScanObject next = mQueue.poll(timeoutMilliseconds, TimeUnit.MILLISECONDS);
            if (next == null) {
                return SktScanErrors.ESKT_WAITTIMEOUT;
            }
            scanObject[0] = next;
            return SktScanErrors.ESKT_NOERROR;
        } catch (InterruptedException e) {
            return SktScanErrors.ESKT_WAITTIMEOUT;
        }
    }

    @Override
    public long ReleaseScanObject(ISktScanObject scanObject) {
        return SktScanErrors.ESKT_NOERROR;
    }

    @Override
    public long GetProperty(ISktScanObject scanObject) {
        if (!mOpen) {
            return SktScanErrors.ESKT_NOTOPEN;
        }
        if (scanObject.getProperty().getID() != ISktScanObject.kSktScanPropIdConfiguration) {
            return SktScanErrors.ESKT_NOTSUPPORTED;
        }
        String value = getConfiguration(scanObject.getProperty().getString().getValue());
        scanObject.getProperty().getString().setValue(value);
        complete(scanObject, ISktScanObject.kSktScanMsgGetComplete);
        return SktScanErrors.ESKT_NOERROR;
    }

    @Override
    public long SetProperty(ISktScanObject scanObject) {
        if (!mOpen) {
            return SktScanErrors.ESKT_NOTOPEN;
        }
        String setting = scanObject.getProperty().getString().getValue();
        int equals = setting.indexOf('=');
        if (scanObject.getProperty().getID() != ISktScanObject.kSktScanPropIdConfiguration || equals < 0) {
            return SktScanErrors.ESKT_NOTSUPPORTED;
        }
        synchronized (sConfiguration) {
            sConfiguration.put(setting.substring(0, equals), setting.substring(equals + 1));
        }
        complete(scanObject, ISktScanObject.kSktScanMsgSetComplete);
        return SktScanErrors.ESKT_NOERROR;
    }

    /** The stored configuration value of that name, or "" when none is stored. */
    public static String getConfiguration(String name) {
        synchronized (sConfiguration) {
            String value = sConfiguration.get(name);
            return value == null ? "" : value;
        }
    }

    static void setComplete(ISktScanObject scanObject, int messageId) {
        scanObject.getMessage().mId = messageId;
        scanObject.getMessage().mResult = SktScanErrors.ESKT_NOERROR;
    }

    private void complete(ISktScanObject scanObject, int messageId) {
        setComplete(scanObject, messageId);
        post(scanObject);
    }

    /** Hands a message to every open ScanAPI. */
    static void postToAll(ISktScanObject scanObject) {
        synchronized (sOpen) {
            for (SktScanApi api : sOpen) {
                api.post(scanObject);
            }
        }
    }

    void post(ISktScanObject scanObject) {
        mQueue.add(scanObject);
    }
}
