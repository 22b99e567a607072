package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): real-time heart-rate sync. */
public enum RealtimeHeartRateDataSyncState {
    START, STOP
}
