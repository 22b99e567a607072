package app.core;

/** Average pace, per km. */
public class PaceItem extends MetricItem {
    public PaceItem(String value) {
        super(R.string.metric_pace, value);
    }
}
