package app.core;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;

/**
 * Where an upgrade is: its state and, while uploading, the percentage sent.
 */
public class UpgradeStatus {

    private final UpgradeState state;
    private final double progress;

    public UpgradeStatus(UpgradeState state, double progress) {
        this.state = state;
        this.progress = progress;
    }

    public static UpgradeStatus fromState(UpgradeState state) {
        return new UpgradeStatus(state, 0);
    }

    public UpgradeState getState() {
        return state;
    }

    public double getProgress() {
        return progress;
    }
}
