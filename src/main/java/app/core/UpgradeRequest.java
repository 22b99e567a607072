package app.core;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation;

/**
 * Asks the GAIA client to go on with an upgrade step that waits for a confirmation.
 */
public class UpgradeRequest {

    public final UpgradeConfirmation confirmation;
    public final boolean forceUpgrade;
    public final UpgradeCallback<Void, Void, Void> callback;

    public UpgradeRequest(UpgradeConfirmation confirmation, boolean forceUpgrade, UpgradeCallback<Void, Void, Void> callback) {
        this.confirmation = confirmation;
        this.forceUpgrade = forceUpgrade;
        this.callback = callback;
    }
}
