package model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem

/**
 * One row of a tab's list: a face (type 1), a banner card (2) or a single ad card (3).
 */
class WatchfaceMultiItem(operationCard: AdsEntity?, data: WatchfaceListItem?, private val type: Int) : MultiItemEntity {
    val adsEntity: AdsEntity? = operationCard
    val watchfaceItem: WatchfaceListItem? = data

    override fun getItemType(): Int = type
}
