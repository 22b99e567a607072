package app.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/** The services a band offers on one GATT link, with the link they were discovered on. */
public class ServiceInfo {
    private final List<BluetoothGattService> services;
    private final BluetoothGatt gatt;

    public ServiceInfo(List<BluetoothGattService> services, BluetoothGatt gatt) {
        this.services = services;
        this.gatt = gatt;
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }
}
