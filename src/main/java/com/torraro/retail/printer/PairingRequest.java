package com.torraro.retail.printer;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * Answers the pairing request of the receipt printer while PrinterActivity pairs with it: a PIN
 * request gets the printer's default PIN, a passkey confirmation is accepted. Requests from any
 * other device, or of any other variant, are left to the system.
 */
public class PairingRequest extends BroadcastReceiver {

    private static final String PRINTER_PIN = "0000";

    private volatile String printerAddress;

    /** Address of the printer PrinterActivity is connecting to; only its request is answered. */
    public void setPrinterAddress(String address) {
        printerAddress = address;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) return;
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) return;
        if (printerAddress == null || !printerAddress.equalsIgnoreCase(device.getAddress())) return;
        int variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
        try {
            if (variant == BluetoothDevice.PAIRING_VARIANT_PIN) {
                device.setPin(PRINTER_PIN.getBytes(StandardCharsets.UTF_8));
                abortBroadcast();
            } else if (variant == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
                device.setPairingConfirmation(true);
                abortBroadcast();
            }
        } catch (SecurityException e) {
            Log.e("PairingRequest", "pairing not allowed: " + e);
        }
    }
}
