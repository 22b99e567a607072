package com.torsazo.soltavo.youngwatch.data;

/**
 * A small watch seen over BLE: its name and address, as the device store keeps it, and its link
 * state while the app runs (not stored).
 */
public class BleDevice {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;

    public String name;
    public String address;
    public transient int state;

    public BleDevice() {
    }

    public BleDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMacAddress() {
        return address;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "BleDevice{" + name + ", " + address + ", state=" + state + "}";
    }
}
