package model

import com.google.gson.annotations.SerializedName
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem

/**
 * One page of search results: code 0, the faces found, whether more pages follow, and tags to
 * suggest when nothing was found.
 */
class SearchResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: Result? = null

    class Result {
        @SerializedName("items")
        var items: List<WatchfaceListItem>? = null

        @SerializedName("tags")
        var tags: List<String>? = null

        @SerializedName("has_more")
        var hasMore: Boolean? = null
    }
}
