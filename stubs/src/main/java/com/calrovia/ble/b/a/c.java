package com.calrovia.ble.b.a;

/**
 * Stand-in for the calrovia band SDK's (vendor SDK, not on Maven Central) kind of a packet
 * written to the band.
 */
public enum c {
    UNKNOWN,
    RESPONSE_CALL_MESSAGE,
    RESPONSE_PUSH_COMMAND,
    RESPONSE_WECHAT_AUTH
}
