package app.core;

import android.content.res.Resources;
import android.graphics.Shader;

/**
 * The ambient noise of one half hour of a day (slot 0 to 47): its lowest and loudest level in
 * dB, and where the noise chart draws its bar (x, top, bottom, gradient).
 */
public class NoiseSample {
    /** Up to this level noise is quiet, up to LOUD_DB moderate, above it loud. */
    public static final float QUIET_DB = 60;
    public static final float LOUD_DB = 80;

    public final int slot;
    public final float minDb;
    public final float maxDb;
    public float x;
    public float top;
    public float bottom;
    public Shader gradient;

    public NoiseSample(int slot, float minDb, float maxDb) {
        this.slot = slot;
        this.minDb = minDb;
        this.maxDb = maxDb;
    }

    /** The colour of the bar's loudest level. */
    public int getColorRes() {
        return colorOf(maxDb);
    }

    /**
     * Colours from the quietest to the loudest level the bar spans (two or more), or null when
     * the whole bar has one level.
     */
    public int[] getGradientColors(Resources resources) {
        int low = colorOf(minDb);
        int high = colorOf(maxDb);
        if (low == high) {
            return null;
        }
        if (low == R.color.noise_quiet && high == R.color.noise_loud) {
            return new int[] {resources.getColor(low), resources.getColor(R.color.noise_moderate),
                    resources.getColor(high)};
        }
        return new int[] {resources.getColor(low), resources.getColor(high)};
    }

    private static int colorOf(float db) {
        return db <= QUIET_DB ? R.color.noise_quiet : db <= LOUD_DB ? R.color.noise_moderate : R.color.noise_loud;
    }
}
