/*
 * Holds the blood-pressure GATT service UUID and its characteristic UUIDs as constants for code
 * that looks them up on a connected device. Each is parsed once when the class loads, so a
 * malformed string would fail class initialisation.
 */
package app.core;

import java.util.UUID;

/**
 * All UUIDs use the Bluetooth base UUID form 0000xxxx-0000-1000-8000-00805f9b34fb, so they differ
 * only in the 16-bit part.
 */
public final class BloodPressureGattUuids {
    public static final UUID CONFIG_CHARACTERISTIC_UUID = UUID.fromString("00008A81-0000-1000-8000-00805f9b34fb");
    public static final UUID CONTROL_CHARACTERISTIC_UUID = UUID.fromString("00008A08-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_CHARACTERISTIC_UUID = UUID.fromString("00008A03-0000-1000-8000-00805f9b34fb");
    /**
     * 2A49 is the standard Blood Pressure Feature characteristic, beside the vendor 8Axx ones.
     */
    public static final UUID FEATURE_CHARACTERISTIC_UUID = UUID.fromString("00002A49-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE_CHARACTERISTIC_UUID = UUID.fromString("00008A05-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("00008A04-0000-1000-8000-00805f9b34fb");
    /**
     * 1810 is the standard Blood Pressure service.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    public static final UUID STATUS_CHARACTERISTIC_UUID = UUID.fromString("00008A01-0000-1000-8000-00805f9b34fb");

    static {
        // These UUIDs are parsed but not kept.
        UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb");
        // Still parsed at load, so a bad string here would also fail initialisation.
        UUID.fromString("00002A36-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008A02-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008A06-0000-1000-8000-00805f9b34fb");
    }

}
