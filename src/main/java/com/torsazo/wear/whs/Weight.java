/*
 * Holds a weight as kilograms plus the unit it is shown in, converting pound input to kilograms
 * and reporting a whole-number value in the chosen unit.
 */
package com.torsazo.wear.whs;

public class Weight {
    public static final float ONE_POUND_IN_KILOGRAMS = 0.453592f;
    private final float mKilograms;
    private final WeightUnits mUnits;

    Weight(WeightUnits weightUnits, float kilograms) {
        this.mUnits = weightUnits;
        this.mKilograms = kilograms;
    }

    /**
     * Pound values are multiplied by 0.453592, so 150 lb is stored as about 68.04 kg, while
     * kilogram values are stored as given.
     */
    public static Weight inUnits(WeightUnits weightUnits, float value) {
        return weightUnits == WeightUnits.POUNDS
                ? new Weight(weightUnits, value * ONE_POUND_IN_KILOGRAMS)
                : new Weight(weightUnits, value);
    }

    public boolean equals(Object obj) {
        boolean same = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Weight)) {
            return false;
        }
        Weight weight = (Weight) obj;
        // Equality needs both the same unit and exactly the same float kilograms.
        if (mUnits != weight.mUnits || mKilograms != weight.mKilograms) {
            same = false;
        }
        return same;
    }

    float getKilograms() {
        return mKilograms;
    }

    WeightUnits getUnits() {
        return mUnits;
    }

    /**
     * Kilograms are floored, so 70.9 gives 70, while pounds are converted back and rounded, so
     * about 68.04 kg gives 150.
     */
    public int getValue() {
        return (int) (mUnits == WeightUnits.KILOGRAMS
                ? Math.floor(mKilograms)
                : Math.round(mKilograms / ONE_POUND_IN_KILOGRAMS));
    }

    public int hashCode() {
        return (mUnits.hashCode() * 31) + Float.floatToIntBits(mKilograms);
    }

    public String toString() {
        return String.format(
                "Weight{kilograms=%f, units=%s, value=%d}",
                Float.valueOf(mKilograms), mUnits, Integer.valueOf(getValue()));
    }

    /**
     * Changes only the display unit and keeps the stored kilograms.
     */
    Weight toUnits(WeightUnits weightUnits) {
        return new Weight(weightUnits, mKilograms);
    }

    public enum WeightUnits {
        KILOGRAMS(0),
        POUNDS(0);

        public final int labelStringRes;

        WeightUnits(int i) {
            this.labelStringRes = i;
        }
    }
}
