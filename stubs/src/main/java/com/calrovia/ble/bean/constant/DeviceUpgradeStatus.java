package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): firmware-upgrade states. */
public enum DeviceUpgradeStatus {
    SEARCH_DEVICE, CONNECT_DEVICE, ENTER_UPGRADE_MODE, CONNECT_UPGRADE_MODE_DEVICE, UPGRADING, UPGRADE_SUCCESS,
    UPGRADE_FAILURE
}
