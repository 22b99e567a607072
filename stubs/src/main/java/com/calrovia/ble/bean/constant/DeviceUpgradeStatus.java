package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): firmware-upgrade states. */
public enum DeviceUpgradeStatus {
    UPGRADING, UPGRADE_SUCCESS, UPGRADE_FAILURE
}
