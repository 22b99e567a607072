package app.core;

import com.torsazo.companion.aw.health.HealthMetrics;
import com.torsazo.companion.aw.health.HealthMetricsFactory;

/**
 * The user's body in metric units, read from the account's health profile (AccountPrefs): weight
 * in kilograms, height in centimetres; 0 while not entered.
 */
public class BodyMetrics implements UnitStrategy {
    public final float weightKg;
    public final float heightCm;

    public BodyMetrics() {
        HealthMetrics profile = HealthMetricsFactory.create();
        weightKg = profile.weightKg;
        heightCm = profile.heightCm;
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
