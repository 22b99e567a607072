package com.torsazo.ticpod.ble.fastble.exception;

public class OtherException extends BleException {

  public OtherException(String description) {
    // Fixed error code 102; TimeoutException uses 100.
    super(102, description);
  }
}
