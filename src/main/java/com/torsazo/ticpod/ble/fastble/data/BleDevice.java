package com.torsazo.ticpod.ble.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封装了扫描结果，更方便操作
 */
public class BleDevice implements Parcelable {

  public BluetoothDevice device;
  public byte[] scanRecord;
  public int rssi;
  public long timestamp;

  public BleDevice(BluetoothDevice device) {
    this.device = device;
  }

  /**
   * The timestamp is stored exactly as passed; the parameter name says nanoseconds.
   */
  public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord,
      long timestampNanos) {
    this.device = device;
    this.scanRecord = scanRecord;
    this.rssi = rssi;
    this.timestamp = timestampNanos;
  }

  /**
   * Fields are read in the same order writeToParcel writes them. Change both together.
   */
  public BleDevice(Parcel in) {
    device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    scanRecord = in.createByteArray();
    rssi = in.readInt();
    timestamp = in.readLong();
  }

  public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
    @Override
    public BleDevice createFromParcel(Parcel in) {
      return new BleDevice(in);
    }

    @Override
    public BleDevice[] newArray(int size) {
      return new BleDevice[size];
    }
  };

  public BluetoothDevice getDevice() {
    return device;
  }

  /**
   * The name and address are concatenated with no separator, so a null name appears as "null" in
   * front of the address.
   */
  public String getDeviceDescription() {
    if (device != null) {
      return device.getName() + device.getAddress();
    } else {
      return "";
    }
  }

  public String getAddress() {
    return (device == null) ? null : device.getAddress();
  }

  public String getName() {
    return (device == null) ? null : device.getName();
  }

  public int getRssi() {
    return rssi;
  }

  public byte[] getScanRecord() {
    return scanRecord;
  }

  @Override
  public String toString() {
    return "BleDevice{"
        + "mDevice=" + device +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the Parcel constructor's read order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(device, flags);
    dest.writeByteArray(scanRecord);
    dest.writeInt(rssi);
    dest.writeLong(timestamp);
  }
}
