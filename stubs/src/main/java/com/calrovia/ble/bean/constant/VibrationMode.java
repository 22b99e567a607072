package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): alarm vibration patterns. */
public enum VibrationMode {
    CONTINUOUS, INTERVAL
}
