package kj;

/**
 * A value the chart writes at (x, y).
 */
public class ValueLabel {
    public final float x;
    public final float y;
    public final float value;

    public ValueLabel(float x, float y, float value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
