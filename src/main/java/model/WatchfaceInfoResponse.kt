package model

import com.google.gson.annotations.SerializedName

/**
 * A tab's operation cards: the cards, and where they go in the tab's list (the first at position
 * total, then one every interval faces).
 */
class WatchfaceInfoResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("cards")
    var cards: OperationCards? = null

    class OperationCards {
        @SerializedName("ads")
        var ads: List<AdsEntity>? = null

        @SerializedName("total")
        var total: Int? = null

        @SerializedName("interval")
        var interval: Int? = null
    }
}
