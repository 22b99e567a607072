/*
 * Wraps the Google Play Billing client as a Payment that runs one purchase at a time, reports its
 * outcome through a wrapped callback, and then consumes or acknowledges owned purchases. init must
 * run first, because every other method reads billingClient; it also registers a process-wide
 * observer that queues an idle-time refresh on each app resume. A purchase goes from startPay
 * through executeServiceRequest, which connects first if needed, to queryProduct and
 * launchBillingFlow, and comes back through purchasesUpdatedListener into handlePurchaseList.
 * orderNo and productId hold the trade in progress; they block new payments until a wrapped
 * callback or the host's destruction clears them. Refreshes use either a callback path or a
 * coroutine path, and each path has its own purchase handlers.
 */
package com.torsazo.payment.oversea

import activity.ActivityTracker
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.google.gson.Gson
import app.core.AppContext as ApplicationUtils
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.companion.base.payment.PayRequestParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import payment.PayResultCallback
import payment.PayResultParams
import payment.Payment

/**
 * Keeps the class from being removed or renamed by code shrinking.
 */
@Keep
class GooglePayment : Payment {
    /**
     * Reading this before init runs throws UninitializedPropertyAccessException; reinit replaces
     * it with a new client.
     */
    private lateinit var billingClient: BillingClient

    private var orderNo: String? = null
    private var productId: String? = null
    /**
     * The host whose destruction tears down the payment state; replaced on each
     * setPayResultCallback.
     */
    private var payLifecycleOwner: LifecycleOwner? = null

    /**
     * Null means no payment screen is listening; the idle handler checks this before running a
     * background refresh that ends the connection.
     */
    @JvmField
    var payResultCallback: PayResultCallbackWrapper? = null

    /**
     * Registers purchasesUpdatedListener to receive the outcome of every billing flow;
     * enablePendingPurchases lets PENDING purchases arrive, and the handlers only log them.
     */
    override fun init() {
        billingClient = BillingClient
            .newBuilder(ApplicationUtils.getApplication())
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }

    /**
     * Forwards each outcome first and then clears orderNo and productId, so the wrapped callback
     * still sees the old trade and the next startPay is accepted afterwards.
     */
    inner class PayResultCallbackWrapper(private val wrappedCallback: PayResultCallback) : PayResultCallback {
        override fun onPaySuccess(payResultParams: PayResultParams) {
            wrappedCallback.onPaySuccess(payResultParams)
            resetPayInfo()
        }

        override fun onPayFail(s: String?) {
            wrappedCallback.onPayFail(s)
            resetPayInfo()
        }

        override fun onPayCancel() {
            wrappedCallback.onPayCancel()
            resetPayInfo()
        }
    }

    /**
     * Moves payLifecycleObserver from the previous owner to the new one, so only the latest host
     * can reset the trade when it is destroyed.
     */
    override fun setPayResultCallback(lifecycleOwner: LifecycleOwner, payResultCallback: PayResultCallback) {
        payLifecycleOwner?.lifecycle?.removeObserver(payLifecycleObserver)
        lifecycleOwner.lifecycle.addObserver(payLifecycleObserver)

        payLifecycleOwner = lifecycleOwner
        this.payResultCallback = PayResultCallbackWrapper(payResultCallback)
    }

    /**
     * A call made while a trade is in progress returns without any callback. Validation failures
     * report onPayFail before the trade is stored, so the guard stays open. finishOnError true
     * allows one reconnection attempt if setup reports SERVICE_DISCONNECTED.
     */
    override fun startPay(payRequestParams: PayRequestParams) {
        if (orderNo != null || productId != null) {
            return
        }

        val orderNo = payRequestParams.orderNo
        val productId = payRequestParams.productId
        if (orderNo.isNullOrEmpty() || productId.isNullOrEmpty()) {
            payResultCallback?.onPayFail("OrderNo and ProductId cannot be null or empty.")
            return
        }
        // Only the two Play product types pass; this check is what makes productType!! below
        // non-null.
        val productType = payRequestParams.productType
        if (productType != BillingClient.ProductType.INAPP &&
            productType != BillingClient.ProductType.SUBS
        ) {
            payResultCallback?.onPayFail("Invalid productType.")
            return
        }

        // Stored only after every check passes; queryProduct reads this.productId, which may run
        // later, once the connection is ready.
        this.orderNo = payRequestParams.orderNo
        this.productId = payRequestParams.productId
        LogUtil.verbose(TAG, "startPay productId:%s productType:%s", productId, productType)
        executeServiceRequest(true) {
            queryProduct(this.productId!!, productType!!)
        }
    }

    /**
     * Callback-based refresh of both product types; results go to handlePurchaseList with isPay
     * false, so purchases are settled but no success is reported.
     */
    fun refreshPurchases() {
        LogUtil.info(TAG, "refreshPurchases")
        executeServiceRequest(false) {
            refreshPurchasesAsync(BillingClient.ProductType.INAPP)
            refreshPurchasesAsync(BillingClient.ProductType.SUBS)
        }
    }

    /**
     * Launched in the process lifecycleScope so it outlives any activity; INAPP finishes before
     * SUBS starts, and with autoDestroy the connection ends only after both are done. A later
     * request reconnects because isReady is then false.
     */
    override fun refreshPurchases(autoDestroy: Boolean) {
        LogUtil.verbose(TAG, "refreshPurchases %s", autoDestroy)
        executeServiceRequest(false) {
            ProcessLifecycleOwner.get().lifecycleScope.launch {
                LogUtil.debug(TAG, "check purchases........")
                refreshPurchases(BillingClient.ProductType.INAPP)
                refreshPurchases(BillingClient.ProductType.SUBS)
                if (autoDestroy) {
                    destroy()
                }
            }
        }
    }

    /**
     * Ends the connection only when it is ready. The client stays in place, so
     * executeServiceRequest can connect again later.
     */
    fun destroy() {
        LogUtil.debug(TAG, "Destroying the manager.")
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Play puts subscription offers in subscriptionOfferDetails and returns null there for
     * one-time products, so only subscriptions get an offer token, always the first offer.
     */
    private fun launchBillingFlow(skuDetails: ProductDetails) {
        val productDetailsParams = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(skuDetails)

        skuDetails.subscriptionOfferDetails?.let {
            if (it.size > 0) {
                productDetailsParams.setOfferToken(it[0].offerToken)
            }
        }

        // The account id carries orderNo so that isCurrentTrade can later link the returned
        // purchase to this trade.
        val params = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams.build()))
            .setObfuscatedAccountId(orderNo ?: "")
            .build()
        // The flow is launched over the activity that ActivityTracker reports as on top.
        val response = billingClient.launchBillingFlow(ActivityTracker.getInstance().topActivity, params)
        LogUtil.verbose(TAG, "购买商品：%s", skuDetails)
        // A non-OK launch result is only logged here; cancellations and errors from the flow
        // itself arrive through purchasesUpdatedListener.
        if (BillingClient.BillingResponseCode.OK != response.responseCode) {
            LogUtil.warn(
                TAG, "购买商品失败   code = %s    msg = %s", response.responseCode, response.debugMessage
            )
        }
    }

    private fun queryHistory(skuType: String?) {
        val params = QueryPurchaseHistoryParams
            .newBuilder()
            .setProductType(skuType)
            .build()
        billingClient.queryPurchaseHistoryAsync(params) { result: BillingResult, list: List<PurchaseHistoryRecord?>? ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && list != null && list.isNotEmpty()) {
                for (record in list) {
                }
            }
        }
    }

    /**
     * Asks Play for details of the single requested product and launches the flow only for the
     * entry whose id matches. An empty or non-matching list reports an invalid id, and the wrapper
     * then clears the trade.
     */
    private fun queryProduct(productId: String?, skuType: String) {
        val product = QueryProductDetailsParams.Product
            .newBuilder()
            .setProductId(productId!!)
            .setProductType(skuType)
            .build()
        val params = QueryProductDetailsParams
            .newBuilder()
            .setProductList(listOf(product))
            .build()
        billingClient.queryProductDetailsAsync(params) { result: BillingResult, skuDetailsList: MutableList<ProductDetails> ->
            val responseCode = result.responseCode
            val msg = result.debugMessage
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                var isProductValid = false
                for (productDetails in skuDetailsList) {
                    if (productId == productDetails.productId) {
                        launchBillingFlow(productDetails)
                        isProductValid = true
                        break
                    }
                }
                if (!isProductValid) {
                    payResultCallback?.onPayFail("Invalid product id：$productId")
                }
            } else {
                // Any non-OK query fails the payment with Play's debug message, which also resets
                // the trade.
                LogUtil.error(
                    TAG,
                    "onProductDetailsResponse: %s %s", responseCode, msg
                )
                payResultCallback?.onPayFail(msg)
            }
        }
    }

    /**
     * onResume runs on the main thread, so myQueue is the main queue; removing before adding
     * leaves at most one copy of the handler queued.
     */
    private val observer: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            Looper.myQueue().removeIdleHandler(refreshIdleHandler)
            Looper.myQueue().addIdleHandler(refreshIdleHandler)
        }
    }

    /**
     * Returning false removes the handler after one run, so each resume causes at most one
     * refresh, once the main thread goes idle. Passing true ends the connection after the refresh.
     */
    private val refreshIdleHandler: MessageQueue.IdleHandler = MessageQueue.IdleHandler {
        // Refresh only when no payment callback is registered.
        if (payResultCallback == null) {
            refreshPurchases(true)
        }

        false
    }

    /**
     * The log line below runs right after the request is sent, before any results arrive.
     */
    private fun refreshPurchasesAsync(skuType: String) {
        val params = QueryPurchasesParams.newBuilder().setProductType(skuType).build()
        billingClient.queryPurchasesAsync(params) { billingResult, list ->
            val code = billingResult.responseCode
            when (code) {
                BillingClient.BillingResponseCode.OK -> {
                    LogUtil.verbose(
                        TAG,
                        "queryPurchasesAsync OK. PurchaseList:%s", Gson().toJson(list)
                    )
                    handlePurchaseList(list, false)
                }

                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    LogUtil.info(TAG, "queryPurchasesAsync cancel")
                }

                else -> {
                    LogUtil.warn(TAG, "queryPurchasesAsync error: %s", billingResult.debugMessage)
                }
            }
        }
        LogUtil.debug(TAG, "Refreshing purchases started.")
    }

    /**
     * Suspends on the KTX queryPurchasesAsync call on the IO dispatcher; the result holds both the
     * response and the purchase list read below.
     */
    private suspend fun refreshPurchases(productType: String) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        val result = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(params)
        }
        when (result.billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                LogUtil.verbose(
                    TAG,
                    "queryPurchases OK. PurchaseList:%s", Gson().toJson(result.purchasesList)
                )
                handlePurchases(result.purchasesList, false)
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                LogUtil.info(TAG, "queryPurchases cancel")
            }

            else -> {
                LogUtil.warn(TAG, "queryPurchasesAsync error: %s", result.billingResult.debugMessage)
            }
        }
    }

    /**
     * Receives the outcome of billing flows. An OK result with a null or empty list does nothing.
     * Cancel and error results go to the wrapped callback, which clears the trade.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        LogUtil.info(TAG, "onPurchasesUpdated")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (!purchases.isNullOrEmpty()) {
                    handlePurchaseList(purchases)
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                LogUtil.debug(TAG, "onPurchasesUpdated() - 用户取消购买当前商品")
                payResultCallback?.onPayCancel()
            }

            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                LogUtil.debug(TAG, "onPurchasesUpdated() - 服务不可用")
                payResultCallback?.onPayFail("Service unavailable")
            }

            else -> {
                LogUtil.error(
                    TAG,
                    "onPurchasesUpdated() got unknown resultCode: %s", billingResult.responseCode
                )
                // 注意，msg 可能为空。
                val msg = billingResult.debugMessage
                // Falls back to the app's payment_failed string so onPayFail never gets an empty
                // message.
                payResultCallback?.onPayFail(if (TextUtils.isEmpty(msg)) ApplicationUtils.getApplication().getString(R.string.payment_failed) else msg)
            }
        }
    }

    /**
     * isPay is true only when called from purchasesUpdatedListener; refresh paths pass false, so
     * they settle purchases without reporting success. Purchase states other than PURCHASED and
     * PENDING are skipped.
     */
    private fun handlePurchaseList(purchases: MutableList<Purchase>, isPay: Boolean = true) {
        LogUtil.verbose(TAG, "handlePurchaseList %s", purchases.size)
        for (purchase in purchases) {
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    if (isPay && isCurrentTrade(purchase)) {
                        // Success uses the stored orderNo and productId with Play's token, and it
                        // fires before consuming or acknowledging starts; the wrapper then clears
                        // the trade.
                        payResultCallback?.onPaySuccess(
                            PayResultParams(3, orderNo, productId, purchase.purchaseToken)
                        )
                    }

                    // Worked example: products [album.01] become consumable; [album.01, x], where
                    // x is not in consumeSKUs, is flagged as mixed and acknowledged instead; [x]
                    // is acknowledged.
                    var isConsumable = false
                    for (sku in purchase.products) {
                        if (consumeSKUs.contains(sku)) {
                            isConsumable = true
                        } else if (isConsumable) {
                            LogUtil.warn(
                                TAG,
                                "Purchase cannot contain a mixture of consumable and non-consumable items: %s",
                                purchase.products.toString()
                            )
                            isConsumable = false
                            break
                        }
                    }

                    // Consuming lets the same product be bought again; acknowledging keeps it
                    // owned.
                    if (isConsumable) {
                        handleConsumePurchase(purchase)
                    } else {
                        handleAcknowledgeProduct(purchase)
                    }
                }

                Purchase.PurchaseState.PENDING -> {
                    LogUtil.info(TAG, "交易还处于待办状态 不能授予用户使用权限")
                }
            }
        }
    }

    private fun isCurrentTrade(purchase: Purchase): Boolean {
        if (orderNo != null) {
            val orderId = purchase.accountIdentifiers?.obfuscatedAccountId
            if (TextUtils.equals(orderId, orderNo)) {
                return true
            }
        }
        return false
    }

    /**
     * When disconnected, it only logs; an unconsumed purchase is returned again by the next
     * purchases query, so a later refresh retries it. Results are only logged.
     */
    private fun handleConsumePurchase(purchase: Purchase) {
        if (billingClient.isReady) {
            val consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.consumeAsync(consumeParams, object : ConsumeResponseListener {
                override fun onConsumeResponse(billingResult: BillingResult, outToken: String) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        LogUtil.debug(TAG, "onConsumeResponse successful")
                    } else {
                        LogUtil.warn(
                            TAG,
                            "onConsumeResponse fail: %s", billingResult.debugMessage
                        )
                    }
                }
            })
        } else {
            LogUtil.info(TAG, "consumePurchase 连接已断开")
        }
    }

    /**
     * Purchases already acknowledged are skipped, so repeated refreshes send no duplicate
     * requests.
     */
    private fun handleAcknowledgeProduct(purchase: Purchase) {
        if (billingClient.isReady) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        LogUtil.debug(TAG, "onAcknowledgePurchaseResponse successful")
                    } else {
                        LogUtil.warn(
                            TAG,
                            "onAcknowledgePurchaseResponse fail: %s", billingResult.debugMessage
                        )
                    }
                }
            } else {
                LogUtil.verbose(TAG, "已经购买：%s", purchase)
            }
        } else {
            LogUtil.info(TAG, "handleAcknowledgeProduct 连接已断开")
        }
    }

    /**
     * Coroutine counterpart of handlePurchaseList with the same consumable rule; it waits for each
     * consume or acknowledge in turn, and its only caller passes isPay false.
     */
    private suspend fun handlePurchases(purchases: List<Purchase>, isPay: Boolean = true) {
        LogUtil.verbose(TAG, "handlePurchaseList %s", purchases.size)
        for (purchase in purchases) {
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    if (isPay && isCurrentTrade(purchase)) {
                        payResultCallback?.onPaySuccess(
                            PayResultParams(3, orderNo, productId, purchase.purchaseToken)
                        )
                    }

                    var isConsumable = false
                    for (sku in purchase.products) {
                        if (sku in consumeSKUs) {
                            isConsumable = true
                        } else if (isConsumable) {
                            LogUtil.warn(
                                TAG,
                                "Purchase cannot contain a mixture of consumable and non-consumable items: %s",
                                purchase.products.toString()
                            )
                            isConsumable = false
                            break
                        }
                    }

                    if (isConsumable) {
                        consumePurchase(purchase)
                    } else {
                        acknowledgeProduct(purchase)
                    }
                }

                Purchase.PurchaseState.PENDING -> {
                    LogUtil.info(TAG, "交易还处于待办状态 不能授予用户使用权限")
                }
            }
        }
    }

    /**
     * Uses the suspending KTX consume on the IO dispatcher; unlike handleConsumePurchase, it does
     * not check isReady first.
     */
    private suspend fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams
            .newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }
        if (consumeResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            LogUtil.debug(TAG, "onConsumeResponse successful")
        } else {
            LogUtil.warn(
                TAG,
                "onConsumeResponse fail: %s", consumeResult.billingResult.debugMessage
            )
        }
    }

    /**
     * Skips acknowledged purchases and otherwise waits for the KTX acknowledge result, which is
     * only logged.
     */
    private suspend fun acknowledgeProduct(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            val ackPurchaseResult = withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams)
            }

            if (ackPurchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtil.debug(TAG, "onAcknowledgePurchaseResponse successful")
            } else {
                LogUtil.warn(
                    TAG,
                    "onAcknowledgePurchaseResponse fail: %s", ackPurchaseResult.debugMessage
                )
            }
        } else {
            LogUtil.verbose(TAG, "已经购买：%s", purchase)
        }
    }

    /**
     * On host destruction: clears the trade, detaches from the host, drops the callback and ends
     * the connection. With the callback null, the next resume's idle handler refreshes and settles
     * any purchases left open.
     */
    private val payLifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            resetPayInfo()
            if (payLifecycleOwner != null) {
                payLifecycleOwner!!.lifecycle.removeObserver(this)
                payLifecycleOwner = null
            }
            payResultCallback = null
            destroy()
        }
    }

    /**
     * Clearing both fields reopens the startPay guard.
     */
    private fun resetPayInfo() {
        orderNo = null
        productId = null
    }

    /**
     * Removes the process observer first because init adds it again, then builds a new client; the
     * old client is replaced, not ended.
     */
    internal fun reinit() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
        init()
    }

    /**
     * Runs the request right away when connected; otherwise it runs after a successful setup, or
     * the failure goes to payResultCallback.
     */
    private fun executeServiceRequest(finishOnError: Boolean = false, runnable: Runnable) {
        if (billingClient.isReady) {
            runnable.run()
        } else {
            startServiceConnection(runnable, finishOnError)
        }
    }

    /**
     * startConnection is called on whatever billingClient holds at that moment, so after reinit it
     * targets the new client. Every setup result, including OK, is logged at error level.
     */
    private fun startServiceConnection(executeOnSuccess: Runnable?, finishOnError: Boolean = false) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                val msg = billingResult.debugMessage
                LogUtil.error(
                    TAG,
                    "onBillingSetupFinished: %s %s", responseCode, msg
                )
                when (responseCode) {
                    BillingClient.BillingResponseCode.OK -> executeOnSuccess?.run()

                    // Example: startPay passes true, setup reports SERVICE_DISCONNECTED, reinit
                    // builds a new client and retries with false; a second disconnect then reports
                    // onPayFail(msg) instead of retrying again.
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                        reinit()
                        if (finishOnError) {
                            executeOnSuccess?.let { startServiceConnection(it, false) }
                        } else {
                            // Failures are reported only when there was a request waiting to run.
                            executeOnSuccess?.let { payResultCallback?.onPayFail(msg) }
                        }
                    }

                    else -> {
                        // Other onBillingSetupFinished failed.
                        executeOnSuccess?.let { payResultCallback?.onPayFail(msg) }
                    }
                }
            }

            // Only replaces the client; the next executeServiceRequest reconnects because the new
            // client is not ready.
            override fun onBillingServiceDisconnected() {
                // You should refresh connection here.
                LogUtil.debug(TAG, "onBillingServiceDisconnected")
                reinit()
            }
        })
    }

    companion object {
        private const val TAG = "GooglePayment"

        /**
         * Product ids here are consumed after purchase; all others are acknowledged.
         */
        private val consumeSKUs: Set<String> = setOf(
            "com.torsazo.companion.sleep.album.01",
            "com.torsazo.companion.sleep.vip.month001",
            "com.torsazo.companion.sleep.vip.season01",
            "com.torsazo.companion.sleep.vip.year01"
        )
    }
}
