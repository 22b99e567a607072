package model

import com.google.gson.annotations.SerializedName

/**
 * One picture of an ad banner (Gson model of the store).
 */
class AdsImage {
    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("title")
    var title: String? = null
}
