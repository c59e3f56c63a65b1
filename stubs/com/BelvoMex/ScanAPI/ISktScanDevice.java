package com.BelvoMex.ScanAPI;

/**
 * Stand-in for the scanner SDK's device interface: get and set calls answer later through the
 * ScanAPI that reported the device.
 */
public interface ISktScanDevice {
    long GetProperty(ISktScanObject scanObject);

    long SetProperty(ISktScanObject scanObject);
}
