package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): sport kinds of the band's sport records. */
public enum PedometerSportsType {
    RUNNING, CYCLING, BADMINTON, BODY_BUILDING
}
