/*
 * Carries a failed BLE operation as a plain value: a code and a text set once in the constructor
 * and read through getters and toString. It implements Serializable but does not extend Throwable,
 * so it is passed along as data rather than thrown.
 */
package com.torsazo.ticpod.ble.fastble.exception;

import java.io.Serializable;

/**
 * A failed BLE operation: a numeric code (100 timeout, 101 GATT status, 102 other) and a
 * description.
 */
public class BleException implements Serializable {

  public static final int ERROR_CODE_TIMEOUT = 100;
  public static final int ERROR_CODE_GATT = 101;
  public static final int ERROR_CODE_OTHER = 102;

  /**
   * The constructor does not check the code against the three constants, so any int is kept as
   * given.
   */
  private int code;
  private String description;

  public BleException(int code, String description) {
    this.code = code;
    this.description = description;
  }

  public int getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return "BleException { code=" + code + ", description='" + description + "'}";
  }
}
