package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): days of the week, Monday first. */
public enum WeekDay {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
}
