package app.core;

import android.content.Context;

/**
 * The unit of stride lengths: centimetres, or inches when imperial.
 */
public final class SpeedUnitFormatter {
    private SpeedUnitFormatter() {
    }

    public static String unit(Context context, boolean imperial) {
        return context.getString(imperial ? R.string.unit_inch : R.string.unit_cm);
    }
}
