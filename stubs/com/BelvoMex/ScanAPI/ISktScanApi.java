package com.BelvoMex.ScanAPI;

/**
 * Stand-in for the scanner SDK's ScanAPI interface (a device SDK, not served here). Get and set
 * calls answer later, as a completed scan object from WaitForScanObject.
 */
public interface ISktScanApi {
    long Open(String name);

    long Close();

    long WaitForScanObject(ISktScanObject[] scanObject, long timeoutMilliseconds);

    long ReleaseScanObject(ISktScanObject scanObject);

    long GetProperty(ISktScanObject scanObject);

    long SetProperty(ISktScanObject scanObject);
}
