package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchaseHistoryParams (see {@link PlayStoreStandIn}). */
public final class QueryPurchaseHistoryParams {
    final String productType;

    QueryPurchaseHistoryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * A missing type still builds here; Play Billing throws instead.
         */
        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}
