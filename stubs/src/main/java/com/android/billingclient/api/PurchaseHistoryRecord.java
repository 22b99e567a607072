/*
 * Token and products come from a wrapped Purchase.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's PurchaseHistoryRecord (see {@link PlayStoreStandIn}). */
public final class PurchaseHistoryRecord {
    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public java.util.List<String> getProducts() {
        return purchase.getProducts();
    }
}
