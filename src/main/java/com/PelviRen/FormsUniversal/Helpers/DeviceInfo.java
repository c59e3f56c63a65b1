package com.PelviRen.FormsUniversal.Helpers;

import com.BelvoMex.ScanAPI.ISktScanDevice;

/**
 * A scanner that ScanAPI reported as arrived: its name and the SDK interface to reach it.
 */
public class DeviceInfo {
    private final String _name;
    /**
     * Package-visible so ScanApiHelper can send device commands through it.
     */
    final ISktScanDevice _device;

    DeviceInfo(String name, ISktScanDevice device) {
        _name = name;
        _device = device;
    }

    public String getName() {
        return _name;
    }
}
