package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): the goal kind. */
public enum PedometerTargetState {
    STEP
}
