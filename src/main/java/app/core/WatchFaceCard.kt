package app.core

import com.torsazo.companion.data.bean.WatchFaceBean

/**
 * One row of the watch-face market: a titled list of faces, shown in index order.
 */
class WatchFaceCard(val name: String, val index: Int, val watchFaces: List<WatchFaceBean>)

/** Puts the cards in index order. */
fun ArrayList<WatchFaceCard>.reorder() {
    sortBy { it.index }
}

fun textMatches(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)
