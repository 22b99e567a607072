package app.core

/**
 * Tracking names of the fast-pair popup's buttons: (action, label) per earbuds model.
 */
object PairStrings {
    fun proCloseEvent() = Pair("pro_fast_pair_close", "close")
    fun standardCloseEvent() = Pair("standard_fast_pair_close", "close")
    fun proOpenCaseEvent() = Pair("pro_fast_pair_open_case", "open_case")
    fun standardOpenCaseEvent() = Pair("standard_fast_pair_open_case", "open_case")
    fun proConnectEvent() = Pair("pro_fast_pair_connect", "connect")
    fun standardConnectEvent() = Pair("standard_fast_pair_connect", "connect")
    fun defaultEvent() = Pair("fast_pair", "fast_pair")
}
