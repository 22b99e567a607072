package com.qualcomm.qti.gaiaclient.core.data.upgrade;

/**
 * Stand-in for the Qualcomm GAIA client library (not on Maven Central): the states of a device
 * upgrade, in the order an upgrade goes through them.
 */
public enum UpgradeState {
    INITIALISATION, UPLOAD, VALIDATION, REBOOT, VERIFICATION, COMPLETE, ABORT
}
