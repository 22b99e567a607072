package app.core;

import java.util.UUID;

/**
 * GATT services and characteristics of the band and the recorder. The Bluetooth SIG ones
 * (device information, battery, heart rate, client configuration) have their assigned numbers;
 * the vendor ones are fixed here in the Bluetooth base form, and the device stand-ins use these
 * same constants.
 */
public final class GattUuids {

    public static final UUID CLIENT_CONFIG_UUID = base(0x2902);

    public static final UUID DEVICE_INFO_SERVICE = base(0x180A);

    public static final UUID BATTERY_SERVICE_UUID = base(0x180F);

    public static final UUID BATTERY_LEVEL_UUID = base(0x2A19);

    public static final UUID HEART_RATE = base(0x2A37);

    // Band data link and firmware upgrade.
    public static final UUID DATA_SERVICE = base(0xFF10);

    public static final UUID DFU_SERVICE = base(0xFF20);

    // Firmware upgrade: commands and their answers on the DFU service, image packets on the data service.
    public static final UUID DFU_CONTROL_POINT = base(0xFF21);

    public static final UUID DFU_PACKET = base(0xFF17);

    public static final UUID AUTH = base(0xFF11);

    public static final UUID CALL = base(0xFF12);

    public static final UUID WECHAT_AUTH = base(0xFF13);

    public static final UUID FEATURE_CHARACTERISTIC = base(0xFF14);

    public static final UUID VOLTAGE_CHARACTERISTIC = base(0xFF15);

    public static final UUID NO_RESEND_CHARACTERISTIC = base(0xFF16);

    // Recorder command channel.
    public static final UUID SERVICE_UUID = base(0xFF30);

    public static final UUID WRITE_UUID = base(0xFF31);

    public static final UUID NOTIFY_UUID = base(0xFF32);

    public static UUID base(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
