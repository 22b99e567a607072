package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient (see {@link PlayStoreStandIn}): it connects at once,
 * knows every product asked about, and answers on the main thread. A purchase flow fails with
 * BILLING_UNAVAILABLE unless test code made the store paid.
 */
public class BillingClient {

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored; Play Billing uses it to reach the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a listener or with pending purchases never enabled, where Play Billing's
         * build throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ready at once, and setup always reports OK; Play Billing connects asynchronously and can
     * report a failure or a disconnection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Neither this nor the query methods check ready, so calls after endConnection still go
     * through, where Play Billing answers SERVICE_DISCONNECTED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        if (!PlayStoreStandIn.paid) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(
                    BillingResponseCode.BILLING_UNAVAILABLE, "Purchases are not available."), null));
            return ok();
        }
        Purchase purchase = new Purchase(product.getProductType(), product.getProductId(),
                "token-" + (PlayStoreStandIn.purchases.size() + 1), params.obfuscatedAccountId);
        PlayStoreStandIn.purchases.add(purchase);
        List<Purchase> bought = new ArrayList<>(Collections.singletonList(purchase));
        main.post(() -> listener.onPurchasesUpdated(ok(), bought));
        return ok();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> responseListener.onProductDetailsResponse(ok(), details));
    }

    List<Purchase> owned(String productType) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : PlayStoreStandIn.purchases) {
            if (!purchase.consumed && purchase.productType.equals(productType)) {
                owned.add(purchase);
            }
        }
        return owned;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params,
                                    PurchasesResponseListener responseListener) {
        List<Purchase> owned = owned(params.productType);
        main.post(() -> responseListener.onQueryPurchasesResponse(ok(), owned));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params,
                                          PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : PlayStoreStandIn.purchases) {
            if (purchase.productType.equals(params.productType)) {
                records.add(new PurchaseHistoryRecord(purchase));
            }
        }
        main.post(() -> responseListener.onPurchaseHistoryResponse(ok(), records));
    }

    BillingResult consume(String purchaseToken) {
        for (Purchase purchase : PlayStoreStandIn.purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchase.consumed = true;
                return ok();
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase.");
    }

    BillingResult acknowledge(String purchaseToken) {
        for (Purchase purchase : PlayStoreStandIn.purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchase.acknowledged = true;
                return ok();
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase.");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = consume(params.purchaseToken);
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = acknowledge(params.purchaseToken);
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }
}
