package model

import com.google.gson.annotations.SerializedName

/**
 * The store's answer to an ads query: code 0 and the pictures.
 */
class AdsResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: List<AdsImage>? = null
}
