@file:JvmName("BillingKt")

package com.android.billingclient.api

/** Stand-in for the Play Billing KTX result of a purchases query (see [PlayStoreStandIn]). */
data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

/** Stand-in for the Play Billing KTX result of a consume (see [PlayStoreStandIn]). */
data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

/** Stand-in for the Play Billing KTX suspend query (see [PlayStoreStandIn]). */
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    PurchasesResult(BillingClient.ok(), owned(params.productType))

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    ConsumeResult(consume(params.purchaseToken), params.purchaseToken)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    acknowledge(params.purchaseToken)
