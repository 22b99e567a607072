package app.core;

/**
 * The user's body in imperial units, from the same stored metric values as BodyMetrics: weight in
 * hundredths of a pound, height in inches.
 */
public class ImperialUnitStrategy implements UnitStrategy {
    private static final float POUNDS_PER_KG = 2.2046226f;
    private static final float CM_PER_INCH = 2.54f;

    private final BodyMetrics metrics = new BodyMetrics();

    /**
     * {weight in hundredths of a pound, height in inches}.
     */
    @Override
    public float[] getValues() {
        return new float[]{metrics.weightKg * POUNDS_PER_KG * 100f, getHeight()};
    }

    @Override
    public float getHeight() {
        return metrics.heightCm / CM_PER_INCH;
    }
}
