package aj;

import com.torsazo.health.companion.heartrate.ui.TimeIntervalHeartRates;

/**
 * Heart-rate values the charts draw for an interval.
 */
public final class HeartRateZones {
    private HeartRateZones() {
    }

    public static final class ZoneMapper {
        private ZoneMapper() {
        }

        /**
         * The interval's average rate, kept within the day's range [min, max] when the range is
         * known (both at least 0).
         */
        public static int barValue(TimeIntervalHeartRates.HeartRateInterval interval, int max, int min) {
            int value = interval.averageValue;
            if (min >= 0 && max >= min) {
                value = Math.max(min, Math.min(max, value));
            }
            return value;
        }
    }
}
