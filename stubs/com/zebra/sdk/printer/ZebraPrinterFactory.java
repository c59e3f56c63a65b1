package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

/**
 * Stand-in for the Zebra printer SDK's ZebraPrinterFactory.
 */
public class ZebraPrinterFactory {
    public static ZebraPrinter getInstance(Connection connection)
            throws ConnectionException, ZebraPrinterLanguageUnknownException {
        // Unlike the Zebra SDK, this never asks the printer for its language and never throws.
        return new ZebraPrinter(connection);
    }
}
