package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): why a link is dropped. */
public enum DisconnectStatus {
    REQUEST, CANCEL
}
