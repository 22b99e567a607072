package com.calrovia.ble.b.d;

/**
 * Stand-in for the calrovia band SDK's (vendor SDK, not on Maven Central) step of a band
 * workflow: the data-link steps and the firmware-upgrade (DFU) steps.
 */
public enum c {
    READ_DEVICE_INFO,
    RECEIVE_AUTH,
    WRITE_AUTH_RESPONSE,
    WRITE_AUTH_RESPONSE_FOR_WECHAT,
    RECEIVE_INIT,
    WRITE_INIT_RESPONSE_FOR_WECHAT,
    WAITING_TO_RECEIVE_DATA,
    SET_INDICATE_FOR_CHARACTERISTICS,
    WRITE_UPGRADE_MODE_TO_DEVICE,
    WRITE_START_DFU_COMMAND,
    WRITE_INIT_DFU_COMMAND,
    WRITE_FILE_DATA_TO_DEVICE,
    WRITE_VALIDATE_FIRMWARE_COMMAND,
    WRITE_ACTIVATE_AND_RESET
}
