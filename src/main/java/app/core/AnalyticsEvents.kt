/*
 * Holds two fixed pairs of analytics event names, returned by pro() and lite().
 */
package app.core

annotation class AnalyticsEvents {

  companion object {
    val proEvents = Pair("pro_click_save", "pro_update_name")
    val standardEvents = Pair("standard_click_save", "standard_update_name")

    fun pro() = proEvents

    fun lite() = standardEvents
  }

}
