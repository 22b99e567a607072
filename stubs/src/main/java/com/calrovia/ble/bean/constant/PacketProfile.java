package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): packet kinds. */
public enum PacketProfile {
    PACKET_RESPONSE_COMMAND
}
