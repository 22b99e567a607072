package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingClientStateListener (see {@link PlayStoreStandIn}). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
