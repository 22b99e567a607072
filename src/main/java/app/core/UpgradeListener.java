package app.core;

import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

/**
 * Hears an upgrade run by the GAIA client.
 */
public interface UpgradeListener {

    void onStatus(UpgradeStatus status);

    void onError(UpgradeError error);

    void onComplete();

    Subscription getType();
}
