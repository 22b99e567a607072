package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's ProductDetails (see {@link PlayStoreStandIn}). */
public final class ProductDetails {

    /** Stand-in for Play Billing's SubscriptionOfferDetails. */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** Null for in-app products; one offer for a subscription. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // A subscription gets one offer, whose token is the product id plus "-offer"; Play returns
        // the offers configured for the product.
        return BillingClient.ProductType.SUBS.equals(productType)
                ? java.util.Collections.singletonList(new SubscriptionOfferDetails(productId + "-offer"))
                : null;
    }
}
