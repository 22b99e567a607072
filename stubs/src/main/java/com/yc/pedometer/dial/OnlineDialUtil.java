package com.yc.pedometer.dial;

/**
 * Stand-in for the yc pedometer SDK's dial helper (vendor SDK, not on Maven Central): which kind of
 * dial is being sent, and the SDK's dial log.
 */
public class OnlineDialUtil {
    public enum DialStatus {
        RegularDial, CustomDial
    }

    private static final OnlineDialUtil INSTANCE = new OnlineDialUtil();
    private DialStatus dialStatus = DialStatus.RegularDial;

    public static OnlineDialUtil getInstance() {
        return INSTANCE;
    }

    public static void log(String message) {
        android.util.Log.d("OnlineDialUtil", message);
    }

    public DialStatus getDialStatus() {
        return dialStatus;
    }

    public void setDialStatus(DialStatus status) {
        this.dialStatus = status;
    }

    public void setDialType(DialStatus status) {
        this.dialStatus = status;
    }
}
