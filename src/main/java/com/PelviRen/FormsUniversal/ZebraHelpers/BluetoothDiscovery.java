/*
 * Lets the user pick a Bluetooth device. The list starts with the paired devices and grows as
 * discovery's ACTION_FOUND broadcasts arrive. addDevice adds to devices and to the list adapter
 * together, so a clicked row's position indexes the matching BluetoothDevice. With no Bluetooth
 * adapter the list stays empty and only cancelling is possible.
 */
package com.PelviRen.FormsUniversal.ZebraHelpers;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Bluetooth devices, the paired ones and those that discovery finds. Picking one
 * returns RESULT_OK with its address as "mac" and its name as "friendlyName"; leaving returns
 * RESULT_CANCELED.
 */
public class BluetoothDiscovery extends ListActivity {
    private BluetoothAdapter adapter;
    /**
     * Kept in the same order as deviceNames, so position i in one list is position i in the other.
     */
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private ArrayAdapter<String> deviceNames;

    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving without a pick returns canceled.
        setResult(RESULT_CANCELED);
        deviceNames = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        setListAdapter(deviceNames);

        adapter = BluetoothAdapter.getDefaultAdapter();
        // Null on devices without Bluetooth. No receiver is then registered, which matches the
        // same check in onDestroy.
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addDevice(device);
            }
            registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            adapter.startDiscovery();
        }
    }

    private void addDevice(BluetoothDevice device) {
        // contains uses BluetoothDevice.equals, which compares addresses, so a paired device that
        // discovery finds again is listed once.
        if (device != null && !devices.contains(device)) {
            devices.add(device);
            // Each row shows two lines: the name, then the address.
            deviceNames.add(device.getName() + "\n" + device.getAddress());
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        BluetoothDevice device = devices.get(position);
        Intent result = new Intent();
        result.putExtra("mac", device.getAddress());
        result.putExtra("friendlyName", device.getName());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Discovery is a system-wide scan, so it is stopped here before the receiver goes.
            adapter.cancelDiscovery();
            unregisterReceiver(foundReceiver);
        }
        super.onDestroy();
    }
}
