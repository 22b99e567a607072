package com.qualcomm.qti.gaiaclient.repository.connection;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the Qualcomm GAIA client library (not on Maven Central): a device to connect to.
 */
public class Device {

    private final BluetoothDevice bluetoothDevice;

    public Device(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
