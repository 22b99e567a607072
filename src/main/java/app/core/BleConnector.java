/*
 * Wraps one BluetoothGatt. connect opens an LE connection after closing any earlier one, and the
 * other calls act on that gatt and on the characteristic chosen by the last hasService or
 * enableNotification. Each method returns only whether the request was started; outcomes arrive
 * through gattCallback, which posts them to every registered BleConnectionCallback. getService
 * finds the characteristic only after discovery, so the order is connect, discoverServices once
 * connected, then hasService or enableNotification, then write.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One GATT link of the upgrade screen: connect, discover, MTU, notifications on one
 * characteristic and writes to it. Every step answers through the registered callbacks, later on
 * the main thread (never inside the call that started it).
 */
public class BleConnector {

    /**
     * Copy-on-write, so a callback may unregister itself while the main thread walks the list.
     */
    private final List<BleConnectionCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * GATT events come on a binder thread; posting through this handler makes every callback run
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;

    public void registerCallback(BleConnectionCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(BleConnectionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean connect(Context context, BluetoothDevice device) {
        // Closing first releases the previous gatt, so only one link is held.
        close();
        // autoConnect false asks for a direct connection. A null device gives false without
        // connecting.
        gatt = device == null ? null : device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        return gatt != null;
    }

    public boolean discoverServices() {
        return gatt != null && gatt.discoverServices();
    }

    public boolean hasService(UUID service, UUID characteristicUuid) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        // The result is stored for write, and a miss clears it, so a failed check also makes write
        // return false.
        characteristic = s == null ? null : s.getCharacteristic(characteristicUuid);
        return characteristic != null;
    }

    public boolean requestMtu(int mtu) {
        return gatt != null && gatt.requestMtu(mtu);
    }

    public boolean enableNotification(UUID service, UUID characteristicUuid, UUID descriptorUuid) {
        // setCharacteristicNotification only enables local delivery. The descriptor write then
        // turns notifications on at the device, and its outcome comes back as onNotifyEnabled.
        if (!hasService(service, characteristicUuid) || !gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    public boolean write(byte[] data) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        characteristic.setValue(data);
        // true means the write was queued; its GATT status comes later through onWriteResult.
        return gatt.writeCharacteristic(characteristic);
    }

    public void disconnect() {
        if (gatt != null) {
            // disconnect keeps the gatt, so onConnectionChanged(false) can still arrive; close
            // releases it.
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        characteristic = null;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Any non-success status counts as disconnected, even when newState says connected.
            boolean connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            handler.post(() -> {
                for (BleConnectionCallback c : callbacks) {
                    c.onConnectionChanged(connected);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                for (BleConnectionCallback c : callbacks) {
                    c.onServicesDiscovered(status);
                }
            });
        }

        /**
         * Reported as the payload a write can carry (the MTU less the 3-byte ATT header).
         */
        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> {
                for (BleConnectionCallback c : callbacks) {
                    // Example: an MTU of 247 is reported as 244.
                    c.onMtuChanged(status, mtu - 3);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                for (BleConnectionCallback c : callbacks) {
                    // Every descriptor write is reported as onNotifyEnabled, whichever descriptor
                    // it was.
                    c.onNotifyEnabled(status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> {
                for (BleConnectionCallback cb : callbacks) {
                    cb.onWriteResult(status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // The value is taken on the binder thread when the notification arrives, not later
            // inside the posted runnable.
            byte[] value = c.getValue();
            handler.post(() -> {
                for (BleConnectionCallback cb : callbacks) {
                    cb.onReceive(value);
                }
            });
        }
    };
}
