package com.torsazo.companion.aw.watchfacecenter.feature.timeshow.entity

import android.content.Context
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterStrings
import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

class TimeShowListItem : Serializable {

    @c_2("categoryId")
    var categoryId: Long? = null

    @c_2("faceName")
    var faceName: String? = null

    @c_2("faceNameCn")
    var faceNameCn: String? = null

    @c_2("h5FaceDetailsUrl")
    var h5FaceDetailsUrl: String? = null

    @c_2("id")
    var id: Long? = null

    @c_2("imageUrl")
    var imageUrl: String? = null

    @c_2("minProtocolVersion")
    var minProtocolVersion: Int? = null

    @c_2("needPay")
    var needPay: Int? = null

    @c_2("previewGifUrl")
    var previewGifUrl: String? = null

    @c_2("price")
    var price: Float? = null

    @c_2("priceCn")
    var priceCn: Float? = null

    @c_2("priceEn")
    var priceEn: Float? = null

    @c_2("purchased")
    var purchased: Boolean? = false

    /**
     * Purchase state wins over price: a purchased item shows the apply label even when needPay is
     * nonzero.
     */
    fun getPriceShowStr(context: Context): String {
        // purchased is nullable, so only an explicit true counts; null behaves like false.
        if (purchased == true) {
            return context.getString(WatchfaceCenterStrings.watchface_center_apply)
        }
        val needPay = needPay
        if (needPay == 0) {
            return context.getString(WatchfaceCenterStrings.watchface_center_free)
        }
        // A needPay that is null or any value other than 0 falls through to the fixed "View"
        // label.
        return "View"
    }

}
