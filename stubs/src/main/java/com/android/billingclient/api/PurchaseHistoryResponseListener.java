package com.android.billingclient.api;

/** Stand-in for Play Billing's PurchaseHistoryResponseListener (see {@link PlayStoreStandIn}). */
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, java.util.List<PurchaseHistoryRecord> records);
}
