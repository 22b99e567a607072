package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.SportType;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the workout detail screens.
 */
public final class SportUtils {
    private SportUtils() {
    }

    /** Workouts without distance on the ground: treadmill, machines, yoga and strength. */
    public static boolean isIndoor(SportType type) {
        return type == SportType.IndoorRunning || type == SportType.IndoorCycling
                || type == SportType.EllipticalMachine || type == SportType.RowingMachine
                || type == SportType.BodyMechanics || type == SportType.Yoga;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /** The time axis of the charts: the duration rounded up to whole 10 minutes, at least 10. */
    public static int chartMinutes(int minutes) {
        return Math.max(10, (minutes + 9) / 10 * 10);
    }

    /** The sport's name as the title and the start date and time as the subtitle. */
    public static void bindTitle(Context context, TextView titleView, TextView dateView, SportType type,
            SportSummary record) {
        titleView.setText(SportTypeText.getName(context, type));
        dateView.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new Date(record.startTime)));
    }

    /** Distance in km, duration and calories of a workout in one line. */
    public static CharSequence formatSummary(Context context, SportSummary record) {
        long seconds = record.durationMs / 1000;
        String duration = String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return context.getString(R.string.sport_summary_format, record.distance / 1000f, duration,
                Math.round(record.calorie));
    }

    /** The header colour and icon of a sport. */
    public static HeaderStyle getHeaderStyle(SportType type) {
        SportStyleProvider.StyleHolder style = SportStyleProvider.getInstance().getStyle(type);
        return new HeaderStyle(style.icon, style.color);
    }

    /** A plain fill in the sport's colour behind the header. */
    public static Drawable getHeaderBackground(Context context, SportType type) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getHeaderStyle(type).color);
        return drawable;
    }

    /** Shows or hides the header, lets it take taps or not, and tints it with the style. */
    public static void setupHeader(View header, boolean visible, boolean clickable, HeaderStyle style) {
        header.setVisibility(visible ? View.VISIBLE : View.GONE);
        header.setClickable(clickable);
        header.setBackgroundColor(style.color);
    }

    /** Average pace of swim segments in seconds per 100 m; 0 without distance. */
    public static float averageSwimPace(List segments) {
        float seconds = 0;
        float metres = 0;
        if (segments != null) {
            for (Object o : segments) {
                SportRecords.SwimLap lap = (SportRecords.SwimLap) o;
                seconds += lap.duration;
                metres += lap.distance;
            }
        }
        return metres > 0 ? seconds / metres * 100f : 0f;
    }
}
