package app.core;

import android.content.Context;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.SportType;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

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
            SportRecord2 record) {
        titleView.setText(SportTypeText.getName(context, type));
        dateView.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new Date(record.startTime)));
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
