package com.android.billingclient.api;

/** Stand-in for Play Billing's PurchasesUpdatedListener (see {@link PlayStoreStandIn}). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
