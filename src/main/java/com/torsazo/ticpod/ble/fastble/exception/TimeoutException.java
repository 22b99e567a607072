package com.torsazo.ticpod.ble.fastble.exception;

public class TimeoutException extends BleException {

  public TimeoutException() {
    // Fixed code 100 and a fixed message; it takes no detail.
    super(100, "Timeout Exception Occurred!");
  }
}
