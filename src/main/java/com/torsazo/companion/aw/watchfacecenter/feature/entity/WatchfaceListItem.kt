/*
 * Data record for one watch face entry, filled by Gson through the SerializedName keys; any key
 * missing from the JSON leaves its property null. Name, payment, price and description each come
 * as a pair of default and English fields. The derived properties nameValue, needPayValue,
 * priceValue and descriptionValue pick the English field when RegionSettings.isOversea() is true,
 * and the default field otherwise. The two getPriceShowStr overloads turn payment and install
 * state into the operate button text. The class implements Serializable.
 */
package com.torsazo.companion.aw.watchfacecenter.feature.entity

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterStrings
import com.torsazo.companion.base.settings.RegionSettings
import java.io.Serializable

class WatchfaceListItem : Serializable {


    @SerializedName("rank_score")
    var rankScore: Float? = null


    @SerializedName("score")
    var score: Float? = null

    @SerializedName("second_category_id")
    var secondCategoryId: Int? = null

    @SerializedName("show_in_google_play")
    var showInGooglePlay: Boolean? = null

    @SerializedName("show_in_phone_appstore")
    var showInPhoneAppStore: Boolean? = null

    @SerializedName("show_in_wear_appstore")
    var showInWearAppStore: Boolean? = null

    @SerializedName("show_order")
    var showOrder: Int? = null

    @SerializedName("snapshot_url_list")
    var snapshotUrlList: List<String>? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("summary")
    var summary: String? = null

    @SerializedName("tag_list")
    var tagList: List<String>? = null

    @SerializedName("third_category_id")
    var thirdCategoryId: Int? = null

    @SerializedName("update_time")
    var updateTime: Long? = null

    @SerializedName("watchface_type")
    var watchfaceType: String? = null

    @SerializedName("wear_standalone")
    var wearStandalone: Int? = null

    @SerializedName("label_name")
    var labelName: String? = null

    @SerializedName("label_color")
    var labelColor: String? = null

    @SerializedName("feature_list")
    var featureList: List<String>? = null

    @SerializedName("id")
    var id: Long? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("name_en")
    var nameEn: String? = null

    /**
     * The region is checked on every read, not cached; overseas it returns nameEn even when that
     * is null, with no fallback to name.
     */
    val nameValue: String?
        get() = if (RegionSettings.isOversea()) nameEn else name

    @SerializedName("apk_package_name")
    var apkPkgName: String? = null

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null

    @SerializedName("logo_url")
    var logoUrl: String? = null

    @SerializedName("logo")
    var logo: Int? = null

    @SerializedName("need_pay")
    var needPay: Boolean? = null

    @SerializedName("need_pay_en")
    var needPayEn: Boolean? = null

    /**
     * Callers compare this with true, so a null value from the chosen regional field counts as
     * free.
     */
    val needPayValue: Boolean?
        get() = if (RegionSettings.isOversea()) needPayEn else needPay

    @SerializedName("price")
    var price: Float? = null

    @SerializedName("price_en")
    var priceEn: Float? = null

    /**
     * May be null when the chosen regional price is absent; it is passed unchanged into the price
     * format string.
     */
    val priceValue: Float?
        get() = if (RegionSettings.isOversea()) priceEn else price

    @SerializedName("isPay")
    var isPay: Boolean? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("description_en")
    var descriptionEn: String? = null

    val descriptionValue: String?
        get() = if (RegionSettings.isOversea()) descriptionEn else description

    @SerializedName("category_id")
    var categoryId: Int? = null

    @SerializedName("category_name")
    var categoryName: String? = null

    @SerializedName("collect_num")
    var collectNum: Int? = null

    @SerializedName("create_date")
    var createDate: Long? = null

    @SerializedName("developer_email")
    var developerEmail: String? = null

    @SerializedName("developer_id")
    var developerId: Int? = null

    @SerializedName("developer_name")
    var developerName: String? = null

    @SerializedName("developer_wwid")
    var developerWwid: String? = null

    @SerializedName("download_count")
    var downloadCount: Int? = null

    @SerializedName("download_count_fact")
    var downloadCountFact: Int? = null

    @SerializedName("is_deleted")
    var isDeleted: Boolean? = null

    @SerializedName("offical")
    var offical: Boolean? = null


    /**
     * Looks only at isPay: true gives the apply text, while false or null gives the price text
     * formatted with priceValue; needPayValue and install state play no part.
     */
    fun getPriceShowStr(context: Context): String {
        return if (isPay == true) {
            context.getString(WatchfaceCenterStrings.watchfaceCenterApply)
        } else {
            context.getString(WatchfaceCenterStrings.watchfaceCenterPrice, priceValue)
        }
    }

    /**
     * Checks run in priority order: applied, then installed, then not paid, then price. For
     * example, installed=true and applied=false with needPayValue=true gives the apply text, and a
     * not-installed face with needPayValue null gives the free text.
     */
    fun getPriceShowStr(context: Context, installed: Boolean, applied: Boolean): String {
        val priceStr: String = if (applied) {
            context.getString(WatchfaceCenterStrings.watchfaceCenterApplied)
        } else if (installed) {
            context.getString(WatchfaceCenterStrings.watchfaceCenterApply)
        } else if (needPayValue != true) {
            context.getString(WatchfaceCenterStrings.watchfaceCenterFree)
        } else {
            // Reached only when the face is neither applied nor installed and needPayValue is
            // true.
            context.getString(WatchfaceCenterStrings.watchfaceCenterPrice, priceValue)
        }
        return priceStr
    }

}
