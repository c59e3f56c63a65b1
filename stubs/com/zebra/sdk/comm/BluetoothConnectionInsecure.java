package com.zebra.sdk.comm;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Zebra printer SDK's BluetoothConnectionInsecure (a printer device, not served
 * here): the printer at each address takes everything written to it, and a test reads it back
 * with getDataSentTo.
 */
public class BluetoothConnectionInsecure implements Connection {
    private static final Map<String, ByteArrayOutputStream> sReceived = new HashMap<String, ByteArrayOutputStream>();
    private final String mMacAddress;
    private boolean mOpen;

    public BluetoothConnectionInsecure(String macAddress) {
        mMacAddress = macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        // Only sets a flag here; the SDK opens a Bluetooth link.
        mOpen = true;
    }

    @Override
    public void close() throws ConnectionException {
        mOpen = false;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (!mOpen) {
            throw new ConnectionException("Connection is not open");
        }
        synchronized (sReceived) {
            ByteArrayOutputStream printer = sReceived.get(mMacAddress);
            if (printer == null) {
                printer = new ByteArrayOutputStream();
                sReceived.put(mMacAddress, printer);
            }
            printer.write(data, 0, data.length);
        }
    }

    /** What the printer at this address has been sent so far, as text. */
    public static String getDataSentTo(String macAddress) {
        synchronized (sReceived) {
            ByteArrayOutputStream printer = sReceived.get(macAddress);
            return printer == null ? "" : printer.toString();
        }
    }
}
