package com.qualcomm.qti.gaiaclient.core.data.upgrade;

/**
 * Stand-in for the Qualcomm GAIA client library (not on Maven Central): what failed in an upgrade.
 */
public enum ErrorStatus {
    GAIA_INITIALISATION_ERROR, UPGRADE_PROCESS_ERROR
}
