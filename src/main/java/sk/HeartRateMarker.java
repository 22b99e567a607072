package sk;

/**
 * A point the heart-rate chart marks: interval index and heart rate.
 */
public class HeartRateMarker {
    public final int index;
    public final float value;

    public HeartRateMarker(int index, float value) {
        this.index = index;
        this.value = value;
    }
}
