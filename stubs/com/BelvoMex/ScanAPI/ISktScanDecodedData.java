package com.BelvoMex.ScanAPI;

/**
 * Stand-in for the scanner SDK's decoded data: one barcode read.
 */
public interface ISktScanDecodedData {
    String getSymbologyName();

    String getData();
}
