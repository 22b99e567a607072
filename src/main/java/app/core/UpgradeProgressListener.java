package app.core;

/**
 * The upgrade page as the upgrade screen sees it. The screen's own events (success, step, connect
 * timeout, Bluetooth off, link ready) arrive as the page's events.
 */
public interface UpgradeProgressListener {

    void onProgressChanged(double progress);

    void onCheckFailed();

    void onUpgradeComplete();

    /**
     * Goes on with the upgrade (loads the image, checks the earbuds, starts).
     */
    void onNextStep();

    void onUpgradeFailed();

    void onIntProgressChanged(int progress);

    default void onUpgradeSuccess() {
        onUpgradeComplete();
    }

    /**
     * step is the whole upgrade's progress in percent.
     */
    default void onStepChanged(int step) {
        onIntProgressChanged(step);
    }

    default void onConnectTimeout() {
        onUpgradeFailed();
    }

    default void onBluetoothOff() {
        onUpgradeFailed();
    }

    default void onGaiaReady() {
        onNextStep();
    }
}
