package com.torsazo.android.common.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * Facts about this device.
 */
public final class DeviceUtils {
  private DeviceUtils() {
  }

  /**
   * The Bluetooth address, or "" without Bluetooth or permission.
   */
  public static String getBluetoothAddress() {
    try {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      String address = adapter != null ? adapter.getAddress() : null;
      return address != null ? address : "";
    } catch (SecurityException e) {
      return "";
    }
  }
}
