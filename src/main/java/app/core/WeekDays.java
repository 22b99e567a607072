package app.core;

import android.content.Context;

import com.torsazo.companion.aw.R;

/**
 * The repeat days as the alarm and reminder screens pass them: the day names joined by commas
 * ("MONDAY,FRIDAY"), and their text for the user.
 */
public final class WeekDays {
    public static final String MONDAY = "MONDAY";
    public static final String TUESDAY = "TUESDAY";
    public static final String WEDNESDAY = "WEDNESDAY";
    public static final String THURSDAY = "THURSDAY";
    public static final String FRIDAY = "FRIDAY";
    public static final String SATURDAY = "SATURDAY";
    public static final String SUNDAY = "SUNDAY";

    private static final String[] ORDER = {MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY};
    private static final int[] NAMES = {R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};

    /**
     * "Every day" for all seven, else the named days in week order, Monday first.
     */
    public static String getDisplayText(Context context, String days) {
        java.util.List<String> selected = java.util.Arrays.asList(days.replace(" ", "").split(","));
        StringBuilder text = new StringBuilder();
        int count = 0;
        for (int i = 0; i < ORDER.length; i++) {
            if (selected.contains(ORDER[i])) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(context.getString(NAMES[i]));
                count++;
            }
        }
        return count == ORDER.length ? context.getString(R.string.repeat_every_day) : text.toString();
    }
}
