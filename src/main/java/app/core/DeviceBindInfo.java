package app.core;

/**
 * The paired watch as a third party (e.g. WeChat sport) needs it: its id, Bluetooth address and
 * device type.
 */
public class DeviceBindInfo {
    public final String deviceId;
    public final String address;
    public final int type;

    public DeviceBindInfo(String deviceId, String address, int type) {
        this.deviceId = deviceId;
        this.address = address;
        this.type = type;
    }
}
