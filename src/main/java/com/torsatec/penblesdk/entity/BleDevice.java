/*
 * Holds one pen's data in final fields set once by the constructor. writeToParcel and the Parcel
 * constructor carry every field in the same fixed order, so a device can be passed through a
 * Parcel and rebuilt.
 */
package com.torsatec.penblesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recorder pen found by a scan or remembered from a binding: name, Bluetooth address, signal
 * strength, chip maker code, model, firmware version, serial number (also its device id), bound
 * (1 once bound) and protocol generation.
 */
public class BleDevice implements Parcelable {
    private final String name;
    private final String address;
    private final int rssi;
    private final int manufacturer;
    private final long model;
    private final String firmware;
    private final String sn;
    private final int bound;
    private final int version;

    /**
     * Values are stored as given, with no null or range checks.
     */
    public BleDevice(String name, String address, int rssi, int manufacturer, long model, String firmware,
                     String sn, int bound, int version) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.manufacturer = manufacturer;
        this.model = model;
        this.firmware = firmware;
        this.sn = sn;
        this.bound = bound;
        this.version = version;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, address, rssi, manufacturer, model,
     * firmware, sn, bound, version. Reordering, adding or removing a field on one side without the
     * other would shift every later read and swap values.
     */
    protected BleDevice(Parcel in) {
        this(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readLong(), in.readString(),
                in.readString(), in.readInt(), in.readInt());
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public int getManufacturer() {
        return manufacturer;
    }

    public long getModel() {
        return model;
    }

    /**
     * Returns the same value as i().
     */
    public String getFirmwareVersion() {
        return firmware;
    }

    /** Firmware version and serial number, as the licence check's serial-number call reads them. */
    public String i() {
        return firmware;
    }

    /**
     * Returns the same sn as getDeviceId().
     */
    public String h() {
        return sn;
    }

    public int getBound() {
        return bound;
    }

    public int getProtocolVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return sn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(rssi);
        dest.writeInt(manufacturer);
        // model is a long, so it needs writeLong to match readLong when the object is rebuilt.
        dest.writeLong(model);
        dest.writeString(firmware);
        dest.writeString(sn);
        dest.writeInt(bound);
        dest.writeInt(version);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            // The new array has the requested length, with every slot null.
            return new BleDevice[size];
        }
    };

    @Override
    public String toString() {
        // rssi, manufacturer, firmware and bound are left out of this text.
        return "BleDevice{name='" + name + "', address='" + address + "', sn='" + sn + "', model=" + model
                + ", version=" + version + '}';
    }
}
