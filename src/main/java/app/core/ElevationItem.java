package app.core;

/** Total ascent in m. */
public class ElevationItem extends MetricItem {
    public ElevationItem(String value) {
        super(R.string.metric_elevation, value);
    }
}
