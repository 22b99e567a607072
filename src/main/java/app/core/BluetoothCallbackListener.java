/*
 * Callbacks reporting readiness, typed byte payloads received from a BluetoothDevice, and
 * stopping.
 */
package app.core;

import android.bluetooth.BluetoothDevice;

public interface BluetoothCallbackListener {
    void onReady();

    void onDataReceived(BluetoothDevice device, int type, byte[] values);

    void onStopped();
}
