package ai;

/**
 * The pace of one kilometre (value, seconds) and how much slower (+) or faster (-) it was than
 * the one before (diff, seconds).
 */
public class PaceItem {
    public final float value;
    public final float diff;

    public PaceItem(float value, float diff) {
        this.value = value;
        this.diff = diff;
    }
}
