/*
 * A Serializable record of one store watch face, mapped from JSON by Gson: names, links, pay flag,
 * prices and purchase state. Each field is nullable and starts as null, except purchased, which
 * starts as false. Its one method turns purchase and pay state into the label for the item's
 * button.
 */
package com.torsazo.companion.aw.watchfacecenter.feature.timeshow.entity

import android.content.Context
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterStrings
import java.io.Serializable
import com.google.gson.annotations.SerializedName

class TimeShowListItem : Serializable {

    @SerializedName("categoryId")
    var categoryId: Long? = null

    @SerializedName("faceName")
    var faceName: String? = null

    @SerializedName("faceNameCn")
    var faceNameCn: String? = null

    @SerializedName("h5FaceDetailsUrl")
    var h5FaceDetailsUrl: String? = null

    @SerializedName("id")
    var id: Long? = null

    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @SerializedName("minProtocolVersion")
    var minProtocolVersion: Int? = null

    @SerializedName("needPay")
    var needPay: Int? = null

    @SerializedName("previewGifUrl")
    var previewGifUrl: String? = null

    @SerializedName("price")
    var price: Float? = null

    @SerializedName("priceCn")
    var priceCn: Float? = null

    @SerializedName("priceEn")
    var priceEn: Float? = null

    @SerializedName("purchased")
    var purchased: Boolean? = false

    /**
     * Purchase is checked first, so a bought face that needs payment still shows the apply label.
     * A needPay of 0 shows the free label, and any other value, null included, shows "View". A
     * purchased value of null counts as not bought.
     */
    fun getPriceShowStr(context: Context): String {
        if (purchased == true) {
            return context.getString(WatchfaceCenterStrings.watchface_center_apply)
        }
        val needPay = needPay
        if (needPay == 0) {
            return context.getString(WatchfaceCenterStrings.watchface_center_free)
        }
        return "View"
    }

}
