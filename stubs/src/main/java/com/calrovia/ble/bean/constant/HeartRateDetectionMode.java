package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): heart-rate measurement mode. */
public enum HeartRateDetectionMode {
    OPEN, CLOSE
}
