package com.calrovia.ble.bean;

/**
 * Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): the incoming-call reminder.
 */
public class PedometerCallReminderInfo {
    public boolean enable;
}
