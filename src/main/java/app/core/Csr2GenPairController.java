package app.core;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pairing controller of the second-generation earbuds, owned by the pair service: its GATT
 * sessions run their retrying steps on worker threads, post the BLE calls to the main thread,
 * and tell the pair listeners when a session is ready.
 */
public class Csr2GenPairController {

    public final Service service;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final List<FastPairCallbacks> pairCallbacks = new CopyOnWriteArrayList<>();

    public Csr2GenPairController(Service service) {
        this.service = service;
    }

    /**
     * Pairing type one is the Pro model (real type 1).
     */
    public boolean isPairTypeOne(byte realType) {
        return realType == 1;
    }

    public GattSession newSession(String deviceKey, BleDevice device, BluetoothGatt gatt) {
        return new GattSession(deviceKey, device, gatt);
    }

    /**
     * One GATT connection to a pair of earbuds; deviceKey names them in the preferences.
     */
    public class GattSession {
        public final Csr2GenPairController controller = Csr2GenPairController.this;
        public final String deviceKey;
        public final BleDevice device;
        public final BluetoothGatt gatt;
        /**
         * Runs the steps and their retries (a step waits on its thread until it succeeds or gives
         * up, so its retries need other threads); null once the session is closed.
         */
        public ExecutorService executor = Executors.newCachedThreadPool();

        public GattSession(String deviceKey, BleDevice device, BluetoothGatt gatt) {
            this.deviceKey = deviceKey;
            this.device = device;
            this.gatt = gatt;
        }

        public boolean hasGattCharacteristic(String service, String characteristic) {
            BluetoothGattService s = gatt == null ? null : gatt.getService(UUID.fromString(service));
            return s != null && s.getCharacteristic(UUID.fromString(characteristic)) != null;
        }

        public void close() {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }
}
