/*
 * Holds a height as centimeters plus the unit it is shown in, converting feet input to centimeters
 * and reporting it back as whole centimeters or as feet and inches.
 */
package com.torsazo.wear.whs;

public class Height {

    static final float ONE_FOOT_IN_CENTIMETERS = 30.48f;
    static final float ONE_INCH_IN_CENTIMETERS = 2.54f;
    private final float mCentimeters;
    private final HeightUnits mUnits;

    Height(HeightUnits heightUnits, float centimeters) {
        this.mUnits = heightUnits;
        this.mCentimeters = centimeters;
    }

    /**
     * Feet values are fractional feet, so 5.5 becomes 167.64 cm, while centimeter values are
     * stored as given.
     */
    public static Height inUnits(HeightUnits heightUnits, float value) {
        return heightUnits == HeightUnits.FEET
                ? new Height(heightUnits, value * ONE_FOOT_IN_CENTIMETERS)
                : new Height(heightUnits, value);
    }

    public boolean equals(Object obj) {
        boolean same = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Height)) {
            return false;
        }
        Height height = (Height) obj;
        // The same length in different units counts as unequal, and the floats are compared
        // exactly.
        if (mUnits != height.mUnits || mCentimeters != height.mCentimeters) {
            same = false;
        }
        return same;
    }

    /**
     * Rounds up, so 167.64 cm reports 168.
     */
    int getCentimeters() {
        return (int) Math.ceil(mCentimeters);
    }

    /**
     * Rounds to whole inches first, so 167.64 cm is 66 inches, which gives 5 feet here and 6
     * inches from getRemainingInches.
     */
    int getFeet() {
        return Math.round(mCentimeters / ONE_INCH_IN_CENTIMETERS) / 12;
    }

    int getRemainingInches() {
        return Math.round(mCentimeters / ONE_INCH_IN_CENTIMETERS) % 12;
    }

    HeightUnits getUnits() {
        return mUnits;
    }

    public int hashCode() {
        return (mUnits.hashCode() * 31) + Float.floatToIntBits(mCentimeters);
    }

    public String toString() {
        return "Height{centimeters=" + mCentimeters + ", units=" + mUnits + "}";
    }

    /**
     * Only the unit changes, and the length in centimeters is kept.
     */
    Height toUnits(HeightUnits heightUnits) {
        return new Height(heightUnits, mCentimeters);
    }

    public enum HeightUnits {
        CENTIMETERS,
        FEET
    }
}
