package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.util.Map;

/**
 * Stand-in for the Zebra printer SDK's ZebraPrinter: a CPCL printer on a connection.
 */
public class ZebraPrinter {
    private final Connection mConnection;

    ZebraPrinter(Connection connection) {
        mConnection = connection;
    }

    /**
     * Always ready here; the SDK asks the printer.
     */
    public PrinterStatus getCurrentStatus() throws ConnectionException {
        return new PrinterStatus();
    }

    /** Recalls a format stored on the printer; the stand-in's formats take no field data. */
    public void printStoredFormat(String formatName, Map<Integer, String> vars) throws ConnectionException {
        mConnection.write(("! UF " + formatName + "\r\n").getBytes());
    }
}
