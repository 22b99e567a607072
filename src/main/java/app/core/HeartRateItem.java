package app.core;

/** Average heart rate in bpm. */
public class HeartRateItem extends MetricItem {
    public HeartRateItem(String value) {
        super(R.string.metric_heart_rate, value);
    }
}
