package app.core;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;

import java.util.UUID;

/**
 * Events of one GATT link to a band, as the band SDK hands them on: connection changes, the
 * discovered services, characteristic reads, writes, status changes and notifications. Each is
 * ignored unless a subclass takes it.
 */
public abstract class GattCallbackBase {

    public void onConnectionStateChanged(String address, DeviceConnectState state) {
    }

    public void onServicesDiscovered(ServiceInfo serviceInfo) {
    }

    public void onCharacteristicRead(UUID service, UUID characteristic, byte[] value) {
    }

    public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID service, UUID characteristic) {
    }

    public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
    }

    public void onDeviceNameRead(String name) {
    }

    public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] value, com.calrovia.ble.b.a.c type) {
    }
}
