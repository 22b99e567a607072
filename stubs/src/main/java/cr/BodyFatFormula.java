package cr;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): rounding of body-composition values. */
public final class BodyFatFormula {
    private static final BodyFatFormula INSTANCE = new BodyFatFormula();

    public static BodyFatFormula getInstance() {
        return INSTANCE;
    }

    /** The value rounded half up to this many decimals. */
    public float round(int decimals, float value) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }
}
