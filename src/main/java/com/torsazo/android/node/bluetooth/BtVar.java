/*
 * Holds Bluetooth transport constants: the log tag shared by the Bluetooth code and an enum naming
 * the four socket roles, secure server and client, each for Android and iOS peers.
 */
package com.torsazo.android.node.bluetooth;

import com.torsazo.wear.util.LogUtils;

import java.util.UUID;

public class BtVar {
    public static final String logTag = LogUtils.makeLogTag("BtTransferService");

    // Socket UUIDs are parsed at class load; the results are not kept
    static {
        UUID.fromString("58724AF1-54FA-9D9E-E9F0-5FE143DBD517");
        UUID.fromString("7903EA8C-1C2A-9350-092A-47FD746ADD9C");
        UUID.fromString("00000000-DECA-FADE-DECA-DEAFDECACAFF");
        UUID.fromString("00000000-DECA-FADE-DECA-DEAFDECACAFE");
    }

    public enum BtSocketType {
        SECURE_ANDROID_SERVER, SECURE_ANDROID_CLIENT, SECURE_IOS_SERVER, SECURE_IOS_CLIENT
    }

}
