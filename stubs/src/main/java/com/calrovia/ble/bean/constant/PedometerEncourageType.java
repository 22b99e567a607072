package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): goal-reached encouragement kinds. */
public enum PedometerEncourageType {
    STEP
}
