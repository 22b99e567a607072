package com.qualcomm.qti.gaiaclient.core.data.upgrade;

/**
 * Stand-in for the Qualcomm GAIA client library (not on Maven Central): a step of an upgrade that
 * waits for the user's confirmation.
 */
public enum UpgradeConfirmation {
    TRANSFER_COMPLETE, COMMIT
}
