/*
 * Single-method callback that is handed an ISktScanObject.
 */
package com.PelviRen.FormsUniversal.Helpers;

import com.BelvoMex.ScanAPI.ISktScanObject;

public interface ICommandContextCallback {
    public void run(ISktScanObject object);
}
