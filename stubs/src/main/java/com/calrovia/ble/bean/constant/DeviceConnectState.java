package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): a band's link state. */
public enum DeviceConnectState {
    DISCONNECTED, CONNECTED_SUCCESS
}
