/*
 * Holds per-device settings and capability flags as a Serializable bag: wifi and bluetooth names,
 * equalizer support, feature version numbers and toggles. It has no logic, and its fields default
 * to zero, false and null.
 */
package com.torsazo.tichome.device;

import java.io.Serializable;

public class HomeInfo implements Serializable {
    public int oemVersion;
    public String wifiSsid;
    public String bluetoothName;
    public boolean supportEq;
    public boolean isMtkLogEnabled;
    /**
     * voice message
     */
    public int voiceMessageVersion;
    /**
     * media play
     */
    public int mediaPlayVersion;

    // 目前仅音箱使用
    public boolean enableVoiceTriggerSound;

    public boolean multikeywordEnabled;

    public boolean adbDebugEnabled;

    public String ttsEffect;
    public boolean autoChangeAlarmMedia;
    public boolean snoozeEnabled;
    public boolean morningCallAutoPlayEnabled;
}
