/*
 * Receives Bluetooth discovery results: each matching device address as it is found, then the full
 * list of found devices.
 */
package com.torraro.retail.printer;

import java.util.ArrayList;

public interface IDeviceCallback {
    void foundDevice(String address);
    void onFinish(ArrayList<String> deviceListFound);
}
