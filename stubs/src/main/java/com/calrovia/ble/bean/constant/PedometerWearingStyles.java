package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): the wrist the band is worn on. */
public enum PedometerWearingStyles {
    LEFT, RIGHT
}
