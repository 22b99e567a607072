package app.core;

/** Average stride in cm. */
public class StrideItem extends MetricItem {
    public StrideItem(String value) {
        super(R.string.metric_stride, value);
    }
}
