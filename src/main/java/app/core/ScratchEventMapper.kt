package app.core

/**
 * Analytics event (action, label) of a scratch-gesture switch: type 16 is swipe up/down, 17 is
 * in-ear; product is "pro" or "standard". Other types have none.
 */
object ScratchEventMapper {

    fun eventPair(type: Int, enabled: Boolean, product: String): Pair<String, String>? {
        val gesture = when (type) {
            16 -> "scratch_updown"
            17 -> "scratch_inear"
            else -> return null
        }
        return Pair("${product}_${gesture}_${if (enabled) "on" else "off"}", "${product}_scratch")
    }
}
