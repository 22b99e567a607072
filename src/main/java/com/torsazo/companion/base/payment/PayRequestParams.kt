/*
 * Holds one payment request's fields; `@Keep` keeps the class and its members from being removed
 * or renamed by code shrinking.
 */
package com.torsazo.companion.base.payment

import androidx.annotation.Keep

@Keep
data class PayRequestParams(
    var mammonUrl: String? = null,
    var orderNo: String? = null,
    var productId: String? = null,
    var productType: String? = null,
    // 支付的价格
    var orderPrice: Double? = 0.0
)
