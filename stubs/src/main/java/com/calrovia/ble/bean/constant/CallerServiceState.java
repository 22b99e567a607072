package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): the call service's state. */
public enum CallerServiceState {
    AVAILABLE, UNAVAILABLE
}
