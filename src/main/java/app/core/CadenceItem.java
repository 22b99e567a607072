package app.core;

/** Average cadence in steps per minute. */
public class CadenceItem extends MetricItem {
    public CadenceItem(String value) {
        super(R.string.metric_cadence, value);
    }
}
