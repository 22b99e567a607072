package app.core;

import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

/**
 * The publication a subscriber listens to.
 */
public class SubscriptionFactory {

    public static Subscription create(UpgradeListener listener) {
        return Subscription.UPGRADE;
    }
}
