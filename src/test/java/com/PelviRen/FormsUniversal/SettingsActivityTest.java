/*
 * Drives the settings screen's device options under Robolectric with stubbed hardware. It covers
 * picking a device through BluetoothDiscovery or typing its address, testing a printer through an
 * insecure Bluetooth connection stub, and toggling the sensor connection and the BelvoMex scanner
 * flag. Buttons are found by their visible text with press. Results are read both from the
 * screen's fields and from the shared application object settings.app. Device picks come back as
 * an activity result, so the test hands the picker's result to the settings screen itself.
 */
package com.PelviRen.FormsUniversal;

import static com.PelviRen.FormsUniversal.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.PelviRen.FormsUniversal.ZebraHelpers.BluetoothDiscovery;
import com.sensorcon.sensordrone.android.Drone;
import com.zebra.sdk.comm.BluetoothConnectionInsecure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Assumes the id names an EditText; any other view type fails the cast.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Presses the button that shows that word. */
    private static void press(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may show the word, so a label shared by two buttons fails here instead
        // of clicking whichever comes first.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    @Test
    public void kestrelIsPickedFromBluetoothDevicesOrTyped() {
        BluetoothDevice kestrel = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(kestrel).setName("Kestrel 5500");
        // The single bonded device is what the picker is expected to list at position 0.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(kestrel));

        SettingsActivity settings = open();
        press(settings, "Find Kestrel");
        ShadowActivity.IntentForResult scan = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(BluetoothDiscovery.class.getName(), scan.intent.getComponent().getClassName());

        BluetoothDiscovery picker = Robolectric.buildActivity(BluetoothDiscovery.class, scan.intent).setup().get();
        // Before any pick the picker reports RESULT_CANCELED, and delivering that result leaves
        // the address field empty.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(settings).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", text(settings, R.id.KestrelDeviceMACText));

        // populateItems builds the list rows so that performItemClick has a row at position 0.
        shadowOf(picker.getListView()).populateItems();
        shadowOf(picker.getListView()).performItemClick(0);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities here, so the picker's result code
        // and intent are delivered to the settings screen by hand.
        shadowOf(settings).receiveResult(scan.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("00:11:22:33:44:55", text(settings, R.id.KestrelDeviceMACText));
        assertEquals("Kestrel 5500", text(settings, R.id.KestrelDeviceNameText));
        assertEquals("00:11:22:33:44:55", settings.app.getKestrelMacAddress());

        ((EditText) settings.findViewById(R.id.KestrelDeviceMACText)).setText("66:77:88:99:AA:BB");
        press(settings, "Save Kestrel");
        assertEquals("66:77:88:99:AA:BB", settings.app.getKestrelMacAddress());
    }

    @Test
    public void testPrinterNeedsAFullAddress() throws Exception {
        SettingsActivity settings = open();
        EditText address = settings.findViewById(R.id.ZebraPrinterMACText);
        // One digit short of a full six-pair address, so the test expects a "not valid" toast and
        // nothing sent.
        address.setText("00:11:22:33:44:5");
        press(settings, "Test printer");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not valid"));
        // The pause gives a background send time to show up before the check that none happened.
        Thread.sleep(100);
        assertEquals("", BluetoothConnectionInsecure.getDataSentTo("00:11:22:33:44:5"));

        address.setText("AC:3F:A4:00:11:22");
        press(settings, "Test printer");
        // The send is asynchronous, so the test polls until the stub has recorded the test label,
        // then checks that the format header comes first and that the address was kept on the
        // application.
        waitUntil(() -> BluetoothConnectionInsecure.getDataSentTo("AC:3F:A4:00:11:22")
                .contains("TEXT 4 0 0 250 test\nFORM\nPRINT\n"));
        assertTrue(BluetoothConnectionInsecure.getDataSentTo("AC:3F:A4:00:11:22").startsWith("! DF TEST.FMT\n"));
        assertEquals("AC:3F:A4:00:11:22", settings.app.ZebraPrinterMAC);
    }

    @Test
    public void sensordroneToggleConnectsAndReads() {
        // Set before opening because the values are read when the sensor connects.
        Drone.setSensedValues(71.5f, 101325f, 3.25f);
        SettingsActivity settings = open();
        ToggleButton toggle = settings.findViewById(R.id.toggleSensorDrone);
        toggle.performClick();
        PendragonUniversalApplication app = settings.app;
        assertTrue(app.sensorDroneBluetooth);
        assertTrue(app.myDrone.isConnected);
        assertTrue(ShadowToast.showedToast("Connected"));
        // The stub's three values are expected to be copied into the application's fields on
        // connect.
        assertEquals(71.5f, app.temperature, 0);
        assertEquals(101325f, app.pressure, 0);
        assertEquals(3.25f, app.precisionGas, 0);

        toggle.performClick();
        assertFalse(app.sensorDroneBluetooth);
        assertFalse(app.myDrone.isConnected);
        assertTrue(ShadowToast.showedToast("Not Connected"));
        // Unregistered: a new connection is no longer heard.
        Drone.setSensedValues(50f, 0f, 0f);
        // Connecting directly with new stub values must leave the temperature at the first
        // reading.
        app.connectSensorDrone(settings);
        assertEquals(71.5f, app.temperature, 0);
    }

    @Test
    public void scannerToggleIsKept() {
        SettingsActivity settings = open();
        ToggleButton toggle = settings.findViewById(R.id.toggleBelvoMex);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(settings.app.belvoMexBluetooth);
        // A freshly opened settings screen shows the toggle checked, so the flag persists beyond
        // the first screen instance.
        assertTrue(((ToggleButton) open().findViewById(R.id.toggleBelvoMex)).isChecked());
    }
}
