package app.core;

import com.torsazo.tickids.device.DeviceInfo;

/**
 * A bound kids watch as a row of the device list.
 */
public class WatchDeviceItem extends DeviceItem {
    public final DeviceInfo deviceInfo;

    public WatchDeviceItem(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.deviceId = deviceInfo.deviceId;
        this.name = deviceInfo.deviceName;
        this.model = deviceInfo.model;
    }
}
