/*
 * Listens for Bluetooth discovery broadcasts and reports results through an IDeviceCallback. Each
 * newly seen unbonded device is recorded once as a name-and-address string, and a device whose
 * name contains XP300 also has its address sent to foundDevice right away. When discovery
 * finishes, the whole recorded list is handed to onFinish.
 */
package com.torraro.retail.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class DeviceReceiver extends BroadcastReceiver {

    /**
     * Accumulates over every discovery run this receiver sees, since nothing in this class clears
     * it; duplicates are filtered by the exact name, newline, address string.
     */
    private ArrayList<String> deviceListFound = new ArrayList<>();
    IDeviceCallback callback;

    public DeviceReceiver(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Discovery has found a device. Get the BluetoothDevice
            // object and its info from the Intent.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Already paired devices are skipped, so only devices not yet bonded are listed or
            // reported.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                Log.d("BLE_FOUND: ", device.getName() + "\n" + device.getAddress());
                if (!deviceListFound.contains(device.getName() + "\n" + device.getAddress())) {
                    deviceListFound.add(device.getName() + "\n" + device.getAddress());
                    // A device with a null name is still recorded as "null" plus its address, but
                    // is never passed to foundDevice.
                    if (device.getName() != null && device.getName().contains("XP300")) {
                        if (callback != null)
                            callback.foundDevice(device.getAddress());
                    }
                }
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            this.callback.onFinish(deviceListFound);


        }
    }
}
