package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): the band's screen orientation. */
public enum PedometerScreenMode {
    VERTICAL, HORIZONTAL
}
