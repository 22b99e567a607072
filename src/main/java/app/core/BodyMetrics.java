package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's body in metric units, read from the "body_metrics" preferences: weight in kilograms
 * under "weight", height in centimetres under "height"; 0 while not entered.
 */
public class BodyMetrics implements UnitStrategy {
    public static final String PREFS = "body_metrics";

    public final float weightKg;
    public final float heightCm;

    public BodyMetrics() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        weightKg = prefs.getFloat("weight", 0f);
        heightCm = prefs.getFloat("height", 0f);
    }

    /**
     * {weight in hundredths of a kilogram, height in centimetres}.
     */
    public float[] getValues() {
        return new float[]{weightKg * 100f, heightCm};
    }

    public float getHeight() {
        return heightCm;
    }
}
