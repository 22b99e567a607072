package app.core;

/**
 * A page of the upgrade screen that follows the earbuds: found by the scan, case closed.
 */
public interface OtaPresenter {

    void onDeviceFound();

    void onCaseClosed();
}
