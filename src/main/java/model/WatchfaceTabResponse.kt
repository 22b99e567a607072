package model

import com.google.gson.annotations.SerializedName

/**
 * The store's home tabs: code 0 and the tabs in order.
 */
class WatchfaceTabResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: List<WatchfaceTabItem>? = null

    class WatchfaceTabItem {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("title")
        var title: String? = null
    }
}
