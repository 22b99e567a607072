/*
 * Receives each TimeIntervalHeartRates from the view model's flow and pushes it into the activity.
 * It sets the chart data, a minute-keyed map of intervals, the min/max bounds from the summary and
 * the text for minute 0.
 */
package com.torsazo.health.companion.heartrate.ui.fullscreen

import com.torsazo.android.common.utils.LogUtil
import com.torsazo.health.companion.heartrate.ui.TimeIntervalHeartRates
import com.torsazo.health.companion.heartrate.ui.fullscreen.HeartRateFullScreenActivity.Companion.ONE_MINUTE_MILLIS
import com.torsazo.health.companion.heartrate.ui.fullscreen.HeartRateFullScreenActivity.Companion.TAG
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector

internal class IntervalCollector(private val activity: HeartRateFullScreenActivity) :
    FlowCollector<TimeIntervalHeartRates> {

    override suspend fun emit(value: TimeIntervalHeartRates) = handleIntervals(value)

    private fun handleIntervals(timeIntervalHeartRates: TimeIntervalHeartRates) {
        LogUtil.d(TAG, "timeIntervalHeartRates = %s", timeIntervalHeartRates)
        activity.binding.heartRateChart.setData(timeIntervalHeartRates)
        // A new map for each emission, so minutes from an earlier emission do not linger; a null
        // interval list leaves it empty.
        activity.heartRateMap = hashMapOf()
        timeIntervalHeartRates.intervals?.forEach {
            activity.heartRateMap[it.minute] = it
        }
        // With no summary, the previous bounds, -1 at first, stay in use.
        timeIntervalHeartRates.summary?.run {
            activity.setHeartRateMin(Math.round(min))
            activity.setHeartRateMax(Math.round(max))
        }

        // Resets the shown rate and time to minute 0, whatever the seekbar position.
        activity.binding.heartRateText.text =
            if (activity.heartRateMap.containsKey(0)) {
                activity.getHeartRate(0).toString()
            } else {
                "-"
            }
        val timeMillis = activity.dateMillis + 0 * ONE_MINUTE_MILLIS
        activity.binding.timeText.text = activity.timeFormat.format(Date(timeMillis))
    }

}
