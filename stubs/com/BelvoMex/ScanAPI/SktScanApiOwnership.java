package com.BelvoMex.ScanAPI;

import android.content.Context;

/**
 * Stand-in for the scanner SDK's ownership arbiter, which lets one app at a time own ScanAPI.
 * Here this app is the only one that uses ScanAPI, so a claim always holds and no change of
 * owner is ever announced.
 */
public class SktScanApiOwnership {

    public interface Notification {
        void onScanApiOwnershipChange(Context context, boolean release);

        void onScanApiOwnershipFailed(Context context, String namespace);
    }

    public SktScanApiOwnership(Notification notification, String applicationName) {
    }

    public void register(Context context) {
    }

    public void unregister() {
    }

    public void claimOwnership() {
    }

    public void releaseOwnership() {
    }
}
