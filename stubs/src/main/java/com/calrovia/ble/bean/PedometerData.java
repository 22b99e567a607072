package com.calrovia.ble.bean;

/**
 * Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): a band's measurement
 * report; here its battery level in percent.
 */
public class PedometerData {
    public int batteryPercent;

    public int getBatteryPercent() {
        return batteryPercent;
    }
}
