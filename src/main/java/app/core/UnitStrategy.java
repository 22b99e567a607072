package app.core;

/**
 * The user's body values in one unit system (see UnitPolicy): getValues() gives {weight, height},
 * getHeight() the height alone.
 */
public interface UnitStrategy {
    float[] getValues();

    float getHeight();
}
