/*
 * Opens the scan API on its own thread, passing null to Open. It then gives the returned result
 * code to the callback, which runs on that same thread.
 */
package com.PelviRen.FormsUniversal.Helpers;

import com.BelvoMex.ScanAPI.ISktScanApi;

public class ScanAPIInitialization extends Thread{

    public interface ICallback
    {
        void completed(long result);
    }

    private ICallback _callback = null;
    private ISktScanApi _scanAPI = null;

    public ScanAPIInitialization(ISktScanApi api, ICallback callback)
    {
        _scanAPI = api;
        _callback = callback;
    }

    @Override
    public void run() {
        long result = _scanAPI.Open(null);

        _callback.completed(result);
    }
}
