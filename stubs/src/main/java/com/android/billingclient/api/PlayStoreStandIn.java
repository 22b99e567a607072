package com.android.billingclient.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the Google Play Billing stand-in (this package stands in for the Play Billing library,
 * which Maven Central does not serve). The store knows every product it is asked about, but it
 * answers unpaid: a purchase flow ends with BILLING_UNAVAILABLE and nothing is ever bought. Only
 * test code may set {@link #paid}; then a purchase flow buys the product and the purchase is kept
 * in {@link #purchases}.
 */
public final class PlayStoreStandIn {
    public static volatile boolean paid;
    public static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    private PlayStoreStandIn() {
    }

    /** Back to the unpaid store with no purchases. */
    public static void reset() {
        paid = false;
        purchases.clear();
    }
}
