/*
 * Shows one day's heart rate full screen. The day's start time arrives as a millisecond extra, and
 * the activity asks its view model for readings from that time to one day later. It collects the
 * resulting flow through IntervalCollector, which fills heartRateMap and the min/max bounds. A
 * seekbar with one step per minute drives the shown time, the heart rate for that minute and the
 * chart's progress. Each seekbar move reads the map that the latest emission put in place.
 */
package com.torsazo.health.companion.heartrate.ui.fullscreen

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import common.ArrayIds
import common.HeartRateZones
import common.StringRes
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.health.companion.heartrate.ui.TimeIntervalHeartRates
import databinding.HeartRateFullScreenBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import viewmodel.HeartRateViewModel

class HeartRateFullScreenActivity : AppCompatActivity() {

    internal val binding by lazy { HeartRateFullScreenBinding.inflate(layoutInflater) }
    private val viewModel by lazy { ViewModelProvider(this).get(HeartRateViewModel::class.java) }

    /**
     * Read from the DATE_PARAM extra; it is -1 when the extra is absent, which onCreate rejects.
     */
    internal val dateMillis: Long by lazy {
        intent.getLongExtra(DATE_PARAM, -1L)
    }
    /**
     * One day after dateMillis; it is passed as the second bound of the load request.
     */
    private val startOfDayMillis: Long by lazy {
        dateMillis + ONE_DAY_MILLIS
    }

    internal val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Keyed by minute of the day; IntervalCollector replaces the whole map on every emission.
     */
    internal var heartRateMap: HashMap<Int, TimeIntervalHeartRates.HeartRateInterval> =
        hashMapOf()
    /**
     * These stay -1 until a summary arrives and are passed as bounds to the zone mapping in
     * getHeartRate.
     */
    private var heartRateMin = -1
    private var heartRateMax = -1

    fun setHeartRateMin(heartRateMin: Int) {
        this.heartRateMin = heartRateMin
    }

    fun setHeartRateMax(heartRateMax: Int) {
        this.heartRateMax = heartRateMax
    }

    /**
     * Yields 0 when the map is empty or has no entry for the minute. Otherwise it returns the zone
     * mapping of that interval with the current min and max.
     */
    internal fun getHeartRate(position: Int) =
        if (heartRateMap.isNotEmpty()) {
            heartRateMap[position]?.run {
                HeartRateZones.ZoneMapper.map(this, heartRateMin, heartRateMax)
            } ?: 0
        } else {
            0
        }

    private fun bindDate(day: Long) {
        val date = SimpleDateFormat(
            getString(StringRes.dateFormat),
            Locale.getDefault()
        ).format(Date(day))
        val weekArray = resources.getStringArray(ArrayIds.health_array_week)
        val calendar = Calendar.getInstance()
        calendar.time = Date(day)
        binding.dateText.text = "$date ${weekArray[calendar[Calendar.DAY_OF_WEEK] - 1]}"
        binding.closeButton.setOnClickListener(this::closeOnClick)
        // one seekbar step per minute of the day
        binding.seekbar.setTotalProgress(1440)
        binding.seekbar.setFullScreenSeekbarValueChangedListener(object :
            HeartRateFullScreenSeekbar.ValueChangedListener {
            override fun onValueChanged(value: Int) {
                LogUtil.d(TAG, "Progress $value")
                // Minutes without an interval show "-" instead of the 0 that getHeartRate would
                // give.
                binding.heartRateText.text =
                    if (heartRateMap.containsKey(value)) getHeartRate(value).toString() else "-"
                // Value 1440 is pulled back to minute 1439 so the time stays within the day; for
                // example, value 90 shows the time 90 minutes after dateMillis.
                val timeMillis =
                    if (value == 1440) {
                        dateMillis + (1440 - 1) * ONE_MINUTE_MILLIS
                    } else {
                        dateMillis + value * ONE_MINUTE_MILLIS
                    }
                binding.timeText.text = timeFormat.format(Date(timeMillis))
                binding.heartRateChart.setProgress(value)
            }
        })
    }

    private fun closeOnClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        LogUtil.d(TAG, "start of day time stamp = [$dateMillis]")
        // A missing or negative extra ends the activity and throws before any binding or loading.
        if (dateMillis < 0) {
            finish()
            throw Exception("wrong time stamp")
        }

        bindDate(dateMillis)

        // Launched before loadHeartRates is called; each emitted TimeIntervalHeartRates goes to
        // IntervalCollector.
        lifecycleScope.launch {
            viewModel.heartRateFlow()
                .collect(IntervalCollector(this@HeartRateFullScreenActivity))
        }
        viewModel.loadHeartRates(dateMillis, startOfDayMillis)
    }

    companion object {
        internal const val TAG = "HeartRateFullScreenActivity"
        private const val DATE_PARAM = "date_mills"
        private val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
        internal val ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1)
    }
}
