/*
 * Wraps a GAIA ErrorStatus. UpgradeViewModel reports the enum name as the error type, with code 0.
 */
package app.core;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.ErrorStatus;

/**
 * Why an upgrade stopped.
 */
public class UpgradeError {

    private final ErrorStatus status;

    public UpgradeError(ErrorStatus status) {
        this.status = status;
    }

    public ErrorStatus getStatus() {
        return status;
    }
}
