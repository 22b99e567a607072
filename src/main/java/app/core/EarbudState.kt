package app.core

/**
 * Whether only one earbud of the pair is in use: the pair's latest advert named no second
 * earbud (set by the pairing controller's scan).
 */
object EarbudState {
    @Volatile
    var singleEarbud = false

    @JvmStatic
    fun isSingleEarbud(): Boolean = singleEarbud
}
