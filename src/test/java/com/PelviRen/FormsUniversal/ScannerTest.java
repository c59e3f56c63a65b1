/*
 * Checks the scanner integration from start to finish against the scan API stub. With the scanner
 * flag on, building the forms screen starts the scan API. The test then follows a scanner's
 * arrival, a decoded barcode passed into the web view, an error toast, an EZ pair hand-off, and
 * closing and reopening on pause and resume. A receiver registered on the application records each
 * notification intent in heard. waitFor polls that list through TestSupport.waitUntil, which also
 * pumps the main looper so background work can post back.
 */
package com.PelviRen.FormsUniversal;

import static com.PelviRen.FormsUniversal.PendragonUniversalApplication.*;
import static com.PelviRen.FormsUniversal.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.BelvoMex.ScanAPI.SktScanApi;
import com.BelvoMex.ScanAPI.SktScanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private final PendragonUniversalApplication app = (PendragonUniversalApplication) RuntimeEnvironment.getApplication();
    /**
     * Appended by the receiver and read by the test, both on the test thread, since Robolectric
     * runs the main looper there.
     */
    private final List<Intent> heard = new ArrayList<Intent>();

    private void listen() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {NOTIFY_SCANPI_INITIALIZED, NOTIFY_SCANNER_ARRIVAL,
                NOTIFY_SCANNER_REMOVAL, NOTIFY_DECODED_DATA, NOTIFY_EZ_PAIR_COMPLETED}) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    private int count(String action) {
        int n = 0;
        for (Intent intent : heard) {
            if (intent.getAction().equals(action)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the latest intent with that action once at least n have arrived; with n of 2 after
     * resume, a second initialisation notice is required, so the first one cannot satisfy it
     * again.
     */
    private Intent waitFor(String action, int n) throws Exception {
        waitUntil(() -> count(action) >= n);
        Intent last = null;
        for (Intent intent : heard) {
            last = intent.getAction().equals(action) ? intent : last;
        }
        return last;
    }

    @Test
    public void scannerFollowsTheFormsScreen() throws Exception {
        listen();
        // Set before the activity is built, so its setup already starts the scan API.
        app.belvoMexBluetooth = true;
        ActivityController<WebViewActivity> forms = Robolectric.buildActivity(WebViewActivity.class).setup();
        waitFor(NOTIFY_SCANPI_INITIALIZED, 1);
        // The serial-port configuration is compared with the default, and later with the pairing
        // client value, to track which mode the scan API is in.
        waitUntil(() -> SktScanApi.getConfiguration("SerialPorts").equals(DEFAULT_SCANAPI_CONFIGURATION));

        SktScanDevice scanner = SktScanDevice.attach("Scanner 7Ci");
        assertEquals("Scanner 7Ci", waitFor(NOTIFY_SCANNER_ARRIVAL, 1).getStringExtra(EXTRA_DEVICENAME));
        waitUntil(() -> scanner.getTimers()[7] == 4);
        assertEquals(0, scanner.getTimers()[6]);

        scanner.readBarcode("Code 128", "ABC-123");
        Intent decoded = waitFor(NOTIFY_DECODED_DATA, 1);
        assertEquals("Code 128", decoded.getStringExtra(EXTRA_SYMBOLOGY_NAME));
        assertEquals("ABC-123", decoded.getStringExtra(EXTRA_DECODEDDATA));
        // The decoded text is expected to reach the page as a JavaScript string assignment.
        assertTrue(shadowOf(forms.get().webView).getLastEvaluatedJavascript().contains("= \"ABC-123\";"));

        app.sendBroadcast(new Intent(NOTIFY_ERROR_MESSAGE).putExtra(EXTRA_ERROR_MESSAGE, "Scanner battery low"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scanner battery low", ShadowToast.getTextOfLatestToast());

        // EZ pair: the next scanner to arrive is sent to the host and disconnected.
        app.sendBroadcast(new Intent(START_EZ_PAIR).putExtra(EXTRA_EZ_PAIR_DEVICE, "Scanner 8Qi")
                .putExtra(EXTRA_EZ_PAIR_HOST_ADDRESS, "00:AA:BB:CC:DD:EE"));
        waitUntil(() -> SktScanApi.getConfiguration("SerialPorts").equals("client:Scanner 8Qi"));
        SktScanDevice paired = SktScanDevice.attach("Scanner 8Qi");
        waitFor(NOTIFY_EZ_PAIR_COMPLETED, 1);
        assertEquals("00:AA:BB:CC:DD:EE", paired.getProfile());
        assertFalse(paired.isAttached());
        // The paired scanner must not be announced as an arrival, so the count stays at the first
        // scanner's single notice.
        assertEquals(1, count(NOTIFY_SCANNER_ARRIVAL));
        waitUntil(() -> SktScanApi.getConfiguration("SerialPorts").equals(DEFAULT_SCANAPI_CONFIGURATION));

        // Leaving the screen closes the scanner 500 ms later; coming back opens it again.
        forms.pause();
        // 400 ms is short of the close delay, so the removal happens while the scanner is still
        // open; the further 100 ms then reaches the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        scanner.remove();
        waitFor(NOTIFY_SCANNER_REMOVAL, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        forms.resume();
        waitFor(NOTIFY_SCANPI_INITIALIZED, 2);
        forms.pause();
        // The final pause is given its full delay so closing completes within this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
