package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's Purchase (see {@link PlayStoreStandIn}). */
public final class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    /** Stand-in for Play Billing's AccountIdentifiers. */
    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }

    final String productType;
    private final String product;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    volatile boolean acknowledged;
    volatile boolean consumed;

    Purchase(String productType, String product, String purchaseToken, String accountId) {
        this.productType = productType;
        this.product = product;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(accountId);
    }

    /**
     * Always PURCHASED here, never PENDING, which Play Billing can report for delayed payments.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(product);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** Stand-in only: whether the purchase was consumed. */
    public boolean isConsumed() {
        return consumed;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
