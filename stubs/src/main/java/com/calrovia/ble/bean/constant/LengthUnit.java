package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): length units. */
public enum LengthUnit {
    KILOMETER, MILE
}
