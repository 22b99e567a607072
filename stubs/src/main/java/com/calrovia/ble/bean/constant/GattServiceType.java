package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): which GATT services a link enables. */
public enum GattServiceType {
    ALL, CALL_SERVICE
}
