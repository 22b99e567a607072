package com.torsazo.stubs.earbuds;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for a pair of earbuds (no real device) on Robolectric's Bluetooth shadows: it
 * advertises a scan record, accepts a GATT connection, offers the battery service (0x180F/0x2A19)
 * and the earbuds' own service 8868 with readable, writable and notifying characteristics. A
 * write is kept as the characteristic's value (so a later read returns it) and recorded; the
 * earbuds can send a notification on any characteristic. Battery levels are the value of 0x2A19.
 */
public class FakeEarbuds {

    public static final String SERVICE = "00008868-0000-1000-8000-00805f9b34fb";
    public static final String BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";
    public static final String BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    public final byte[] scanRecord;
    public final Map<UUID, BluetoothGattService> services = new LinkedHashMap<>();
    /** Every write the phone made, as characteristic UUID and bytes. */
    public final List<Object[]> writes = new ArrayList<>();
    public BluetoothGatt gatt;
    public BluetoothGattCallback phone;
    /** Answers the phone's writes (the earbuds' own logic), after each write is acknowledged. */
    public interface Responder {
        void onWrite(FakeEarbuds earbuds, String uuid, byte[] value);
    }

    public Responder responder;
    /** When set, a connection attempt ends disconnected (the earbuds are out of reach). */
    public boolean refuseConnection;

    public FakeEarbuds(String address, String name, byte[] scanRecord) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        this.device = adapter.getRemoteDevice(address);
        this.scanRecord = scanRecord;
        shadowOf(device).setName(name);
        addCharacteristic(BATTERY_SERVICE, BATTERY_LEVEL, new byte[]{80, 65});
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /**
     * Adds a characteristic of the given service that can be read, written and notified, with
     * its client configuration descriptor.
     */
    public BluetoothGattCharacteristic addCharacteristic(String service, String uuid, byte[] value) {
        BluetoothGattService gattService = services.get(UUID.fromString(service));
        if (gattService == null) {
            gattService = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.put(gattService.getUuid(), gattService);
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        characteristic.setValue(value);
        gattService.addCharacteristic(characteristic);
        return characteristic;
    }

    public BluetoothGattCharacteristic characteristic(String uuid) {
        for (BluetoothGattService service : services.values()) {
            BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(uuid));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    public byte[] value(String uuid) {
        return characteristic(uuid).getValue();
    }

    public void setBattery(int left, int right) {
        characteristic(BATTERY_LEVEL).setValue(new byte[]{(byte) left, (byte) right});
    }

    /**
     * Starts advertising: a scan that starts from now on sees these earbuds.
     */
    public void advertise() {
        try {
            Method parse = ScanRecord.class.getMethod("parseFromBytes", byte[].class);
            ScanRecord record = (ScanRecord) parse.invoke(null, (Object) scanRecord);
            ScanResult result = new ScanResult(device, record, -50, System.nanoTime());
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops advertising: scans no longer see these earbuds.
     */
    public void stopAdvertising() {
        java.util.Set<ScanResult> results = org.robolectric.util.ReflectionHelpers.getField(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()), "scanResults");
        results.removeIf(r -> r.getDevice().equals(device));
    }

    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        phone = shadow.getGattCallback();
        for (BluetoothGattService service : services.values()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        shadow.setGattCallback(new Recorder(phone));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (refuseConnection) {
                shadow.notifyDisconnection(device.getAddress());
            } else {
                shadow.notifyConnection(device.getAddress());
            }
        });
    }

    /**
     * The earbuds send a notification of value on a characteristic (the stored value stays).
     */
    public void notifyPhone(String uuid, byte[] value) {
        BluetoothGattCharacteristic c = characteristic(uuid);
        BluetoothGattCharacteristic sent = new BluetoothGattCharacteristic(c.getUuid(), c.getProperties(), c.getPermissions());
        sent.setValue(value);
        phone.onCharacteristicChanged(gatt, sent);
    }

    /**
     * The earbuds go out of reach.
     */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /**
     * Records each write before the phone hears its answer.
     */
    private final class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback target;

        Recorder(BluetoothGattCallback target) {
            this.target = target;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            target.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            target.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            target.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            target.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            writes.add(new Object[]{c.getUuid().toString(), value});
            target.onCharacteristicWrite(g, c, status);
            if (responder != null) {
                new Handler(Looper.getMainLooper()).post(() -> responder.onWrite(FakeEarbuds.this, c.getUuid().toString(), value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            target.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            target.onMtuChanged(g, mtu, status);
        }
    }
}
