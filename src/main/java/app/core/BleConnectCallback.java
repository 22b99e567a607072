package app.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Hears one GATT connection made by EarbudsBleManager.connect: its start, success (services found)
 * or failure, and a later disconnection (active when this app asked for it). The raw connection
 * state and service discovery callbacks of the GATT are passed on to it too, as they come.
 */
public abstract class BleConnectCallback extends BluetoothGattCallback {

    public abstract void onStartConnect(BluetoothGatt gatt);

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice,
            BluetoothGatt gatt, int status);
}
