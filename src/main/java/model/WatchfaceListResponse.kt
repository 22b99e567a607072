package model

import com.google.gson.annotations.SerializedName
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem

/**
 * One page of store faces: code 0, the faces and whether more pages follow.
 */
class WatchfaceListResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: Page? = null

    class Page {
        @SerializedName("list")
        var list: List<WatchfaceListItem>? = null

        @SerializedName("has_more")
        var hasMore: Boolean? = null
    }
}
