package app.core;

/**
 * One cell of a workout's metric grid: a title (string resource) and the value as shown.
 */
public class MetricItem {
    public final int title;
    public final String value;

    public MetricItem(int title, String value) {
        this.title = title;
        this.value = value;
    }
}
