package app.core

import com.torsazo.companion.data.bean.WatchFaceBean

/**
 * Hears taps in the watch-face market: a face, or a card's "more".
 */
interface WatchFaceClickListener {
    fun onWatchFaceSelected(bean: WatchFaceBean)

    fun openMoreFragment(card: WatchFaceCard)

    fun onWatchFaceClick(bean: WatchFaceBean) = onWatchFaceSelected(bean)
}
