package com.qualcomm.qti.gaiaclient.core.subscribers.common;

/**
 * Stand-in for the Qualcomm GAIA client library (not on Maven Central): the kinds of publication
 * a subscriber can listen to.
 */
public enum Subscription {
    CONNECTION, DEVICE_INFORMATION, UPGRADE
}
