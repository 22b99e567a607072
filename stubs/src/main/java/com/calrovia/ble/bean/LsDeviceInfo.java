package com.calrovia.ble.bean;

/**
 * Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): what a band reports about
 * itself, and its latest measurement.
 */
public class LsDeviceInfo {
    public String macAddress;
    public String deviceId;
    public String deviceName;
    public String firmwareVersion;
    public String modelNumber;
    public String broadcastID;
    public PedometerData measureData;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getBroadcastID() {
        return broadcastID;
    }
}
