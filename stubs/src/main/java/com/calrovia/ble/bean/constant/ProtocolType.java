package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): band protocols. */
public enum ProtocolType {
    UNKNOWN, A5, WECHAT_PEDOMETER, WECHAT_CALL_PEDOMETER, UPGRADE
}
