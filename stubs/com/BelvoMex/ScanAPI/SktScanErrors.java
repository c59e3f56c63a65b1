package com.BelvoMex.ScanAPI;

/**
 * Stand-in for the scanner SDK's result codes: negative codes are errors.
 */
public class SktScanErrors {
    public static final long ESKT_NOERROR = 0;
    public static final long ESKT_WAITTIMEOUT = 1;
    public static final long ESKT_NOTOPEN = -1;
    public static final long ESKT_NOTSUPPORTED = -2;
    public static final long ESKT_INVALIDHANDLE = -3;

    public static boolean SKTSUCCESS(long result) {
        return result >= 0;
    }
}
