package app.core;

import com.torsazo.heartrate.data.view.HeartRateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart-rate history of one day: the readings, the highest reading of each hour and a summary of
 * lowest, highest, resting and latest rate (0 = none).
 */
public class HeartRateHistory {

    public static class DayData {
        public final long time;
        public final List<HeartRateSample> points;
        public final int[] hourlyValues = new int[24];
        public final Summary summary = new Summary();

        /** time is the day start; readings outside the day count in no hour. */
        public DayData(long time, List<HeartRateSample> points, int resting) {
            this.time = time;
            this.points = points != null ? points : new ArrayList<>();
            summary.resting = resting;
            summary.restRate = resting;
            for (int i = 0; i < this.points.size(); i++) {
                HeartRateSample sample = this.points.get(i);
                int hour = (int) Math.floorDiv(sample.time - time, 3_600_000L);
                if (hour >= 0 && hour < 24) {
                    hourlyValues[hour] = Math.max(hourlyValues[hour], sample.rate);
                }
                if (summary.min == 0 || sample.rate < summary.min) {
                    summary.min = sample.rate;
                    summary.minIndex = i;
                }
                if (sample.rate > summary.max) {
                    summary.max = sample.rate;
                    summary.maxIndex = i;
                }
                summary.current = sample.rate;
                summary.heartRates.add(sample.rate);
            }
            summary.minRate = summary.min;
            summary.maxRate = summary.max;
        }
    }

    /** The day summary, also as the chart's summary. */
    public static class Summary extends HeartRateView.HeartSummary {
        public int min;
        public int max;
        public int resting;
        public int current;

        public boolean hasMin() {
            return min > 0;
        }

        public boolean hasMax() {
            return max > 0;
        }

        public boolean hasResting() {
            return resting > 0;
        }

        public boolean hasCurrent() {
            return current > 0;
        }
    }
}
