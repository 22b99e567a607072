package viewmodel

import androidx.lifecycle.ViewModel
import app.core.HealthDataStore
import com.torsazo.health.companion.heartrate.ui.TimeIntervalHeartRates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A day's heart rates for the full-screen chart, by minute, from the health store (samples of
 * kind "heart_rate": beats per minute). Each load is emitted once to the collectors; the last one
 * is replayed to a new collector.
 */
class HeartRateViewModel : ViewModel() {
    private val heartRates = MutableSharedFlow<TimeIntervalHeartRates>(replay = 1)

    fun heartRateFlow(): Flow<TimeIntervalHeartRates> = heartRates

    /** Loads [start, end) (a day) in one-minute intervals. */
    fun loadHeartRates(start: Long, end: Long) {
        val samples = HealthDataStore.getInstance().querySamples(KIND, start, end)
        heartRates.tryEmit(TimeIntervalHeartRates.of(start, samples, 1))
    }

    companion object {
        const val KIND = "heart_rate"
    }
}
