package com.BelvoMex.ScanAPI;

/**
 * Stand-in for the scanner SDK's scan object: a message from the SDK, or a property to get or set
 * with its answer.
 */
public interface ISktScanObject {
    int kSktScanMsgIdDeviceArrival = 1;
    int kSktScanMsgIdDeviceRemoval = 2;
    int kSktScanMsgIdTerminate = 3;
    int kSktScanMsgSetComplete = 4;
    int kSktScanMsgGetComplete = 5;
    int kSktScanMsgEvent = 6;

    int kSktScanPropIdConfiguration = 1;
    int kSktScanPropIdTimersDevice = 2;
    int kSktScanPropIdProfileConfigDevice = 3;
    int kSktScanPropIdDisconnectDevice = 4;

    SktScanObject.Message getMessage();

    SktScanObject.Property getProperty();
}
