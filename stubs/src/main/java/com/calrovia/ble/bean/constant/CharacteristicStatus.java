package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): the state of one GATT characteristic operation. */
public enum CharacteristicStatus {
    UNKNOWN, READ_CHARACTERISTIC, WRITE_CHARACTERISTIC, ENABLE_CHARACTERISTIC, READ_DONE, ENABLE_DONE, DISABLE_DONE
}
