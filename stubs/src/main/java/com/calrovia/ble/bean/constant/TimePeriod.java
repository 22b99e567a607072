package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): time periods. */
public enum TimePeriod {
    PERIOD_MAX
}
