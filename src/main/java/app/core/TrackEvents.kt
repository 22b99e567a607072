package app.core

/**
 * Analytics events (action, label) of the earbuds hotword page.
 */
object TrackEvents {

    fun hotwordOn() = Pair("pro_hotword_on", "pro_hotword")

    fun hotwordOff() = Pair("pro_hotword_off", "pro_hotword")
}
