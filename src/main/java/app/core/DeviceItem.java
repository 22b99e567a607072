package app.core;

/**
 * One row of a device module's list on the device tab (a kids watch, a paired Wear OS watch, ...).
 */
public class DeviceItem {
    public String deviceId;
    public String name;
    public String model;
}
