package com.torsatec.penblesdk.entity;

/**
 * The phone's Wi-Fi link to the pen's hotspot.
 */
public enum WifiStatus {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
