package model

import com.google.gson.annotations.SerializedName
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem

/**
 * An operation card of the store (Gson model): type 1 is a banner of images, any other a single
 * ad with its picture, title, description and the faces it offers.
 */
class AdsEntity {
    @SerializedName("type")
    var type: Int? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("items")
    var items: List<WatchfaceListItem>? = null

    @SerializedName("images")
    var images: List<AdsImage>? = null
}
