package com.calrovia.ble.bean.constant;

/** Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): sex of the user profile. */
public enum SexType {
    MALE, FEMALE
}
