package common;

import com.torsazo.health.companion.heartrate.ui.TimeIntervalHeartRates;

/**
 * Heart-rate values the full-screen chart reads out for an interval.
 */
public final class HeartRateZones {
    private HeartRateZones() {
    }

    public static final class ZoneMapper {
        private ZoneMapper() {
        }

        /** The interval's average rate, kept within the day's range when it is known. */
        public static int map(TimeIntervalHeartRates.HeartRateInterval interval, int min, int max) {
            return aj.HeartRateZones.ZoneMapper.barValue(interval, max, min);
        }
    }
}
