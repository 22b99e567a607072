package cr;

import android.util.Log;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): BMI and a body-composition score. */
public final class BodyCompositionCalc {
    private static final BodyCompositionCalc INSTANCE = new BodyCompositionCalc();

    public static BodyCompositionCalc getInstance() {
        return INSTANCE;
    }

    public static void log(String message) {
        Log.d("UTE", String.valueOf(message));
    }

    /** Weight (kg) over the square of the height (cm as metres), one decimal; 0 without a height. */
    public float calculateBmi(float weight, int heightCm) {
        if (heightCm <= 0) {
            return 0f;
        }
        float metres = heightCm / 100f;
        return BodyFatFormula.getInstance().round(1, weight / (metres * metres));
    }

    /**
     * 100 less two points per BMI unit outside 18.5-24 and one per body-fat point outside the
     * healthy range (men 10-20 %, women 18-28 %), between 0 and 100.
     */
    public int calculateScore(float fat, float water, float protein, int bmr, float boneSalt, float muscle,
                              float bmi, float weight, int height, int age, boolean male) {
        float score = 100f;
        if (bmi < 18.5f) {
            score -= (18.5f - bmi) * 2;
        } else if (bmi > 24f) {
            score -= (bmi - 24f) * 2;
        }
        float low = male ? 10f : 18f;
        float high = male ? 20f : 28f;
        if (fat < low) {
            score -= low - fat;
        } else if (fat > high) {
            score -= fat - high;
        }
        return Math.max(0, Math.min(100, Math.round(score)));
    }
}
