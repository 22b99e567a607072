/*
 * Turns a workout value held in its stored unit into display text and supplies the matching unit
 * label, so format and unit should get the same type and imperial flag. Types without their own
 * case are rounded to a whole number with an empty label, as is a null type. Pace and swim pace
 * share minutesSeconds. formatDuration takes milliseconds. Texts use the device's default locale,
 * so decimal separators and digits follow it.
 */
package app.core;

import android.content.res.Resources;

import com.torsazo.fitness.core.data.pojo.SportDataType;

import java.util.Locale;

/**
 * Workout values as text, converted from their stored unit (see SportDataType) to the metric or
 * imperial display unit, and the units' texts.
 */
public final class SportFormatter {
    private static final float METRES_PER_MILE = 1609.344f;
    private static final float FEET_PER_METRE = 3.28084f;
    private static final float YARDS_PER_METRE = 1.09361f;

    private SportFormatter() {
    }

    /**
     * Distance is in metres: 5000 gives "5.00" metric, or "3.11" imperial (5000 / 1609.344 ≈
     * 3.107).
     */
    public static String format(SportDataType type, float value, boolean imperial) {
        if (type == null) {
            return String.valueOf(Math.round(value));
        }
        switch (type) {
            case Distance:
                return String.format(Locale.getDefault(), "%.2f",
                        imperial ? value / METRES_PER_MILE : value / 1000f);
            case Speed:
                // Metres per second to km/h or mph: 2.5 gives "9.0", or 2.5 × 3600 / 1609.344 ≈
                // 5.59, shown as "5.6".
                return String.format(Locale.getDefault(), "%.1f",
                        imperial ? value * 3600f / METRES_PER_MILE : value * 3.6f);
            case Pace:
                // Seconds per km times 1.609344 gives seconds per mile: 300 becomes about 482.8,
                // shown as 8'03".
                return minutesSeconds(imperial ? value * METRES_PER_MILE / 1000f : value);
            case SwimPace:
                // Seconds per 100 m divided by 1.09361 gives seconds per 100 yards: 120 becomes
                // about 109.7, shown as 1'50".
                return minutesSeconds(imperial ? value / YARDS_PER_METRE : value);
            case Elevation:
                return String.valueOf(Math.round(imperial ? value * FEET_PER_METRE : value));
            case SwimDistance:
            case SwimPoolLength:
                return String.valueOf(Math.round(imperial ? value * YARDS_PER_METRE : value));
            case AiScore:
                return String.format(Locale.getDefault(), "%.1f", value);
            default:
                return String.valueOf(Math.round(value));
        }
    }

    public static String unit(Resources resources, boolean imperial, SportDataType type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case Distance:
                return resources.getString(imperial ? R.string.unit_mile : R.string.unit_km);
            case Speed:
                return resources.getString(imperial ? R.string.unit_mph : R.string.unit_kmh);
            case Pace:
                return resources.getString(imperial ? R.string.unit_pace_mile : R.string.unit_pace_km);
            case SwimPace:
                return resources.getString(imperial ? R.string.unit_pace_100yd : R.string.unit_pace_100m);
            case Elevation:
                return resources.getString(imperial ? R.string.unit_feet : R.string.unit_meter);
            case SwimDistance:
            case SwimPoolLength:
                return resources.getString(imperial ? R.string.unit_yard : R.string.unit_meter);
            case Calorie:
                return resources.getString(R.string.unit_kcal);
            case HeartRate:
                return resources.getString(R.string.unit_bpm);
            case StepCadence:
                return resources.getString(R.string.unit_spm);
            case CyclingCadence:
                return resources.getString(R.string.unit_rpm);
            case StrokeCadence:
                return resources.getString(R.string.unit_strokes_pm);
            case SwimTrips:
                return resources.getString(R.string.unit_trips);
            default:
                return "";
        }
    }

    /** h:mm:ss, or mm:ss under an hour unless alwaysHours. */
    public static String formatDuration(long millis, boolean alwaysHours) {
        // Sub-second remainders are cut off, not rounded: 3725000 ms gives 1:02:05, and 125000 ms
        // gives 02:05, or 0:02:05 with alwaysHours.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0 || alwaysHours) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String minutesSeconds(float seconds) {
        // Rounding to whole seconds before splitting keeps the seconds part below 60: 59.6 becomes
        // 60 and prints 1'00" rather than 0'60".
        int total = Math.round(seconds);
        return String.format(Locale.getDefault(), "%d'%02d\"", total / 60, total % 60);
    }
}
