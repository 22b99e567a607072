package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): message kinds the band reminds of. */
public enum MessageType {
    INCOMING_CALL, SMS, WECHAT
}
