/*
 * Extends the sleep data source with per-day lists for the health centre. queryRange empties both
 * maps, then fills them from the sleep records and the sport records starting in the range before
 * handing the range to the superclass. Each record goes under the day it started on, keyed by that
 * day's start in seconds, so a record that runs past midnight is listed only on its first day.
 */
package app.core;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View model of the health centre: the day statistics of the loaded range and, per day, the
 * sleeps and workouts that started on it.
 */
public class HealthCenterViewModel extends SleepDataSource {
    public final SparseArray<List<SleepItem>> sleepsByDay = new SparseArray<>();
    public final SparseArray<List<SleepGroup>> workoutsByDay = new SparseArray<>();

    /** The start of every day of the calendar, by calendar position. */
    public List<Long> getWeekStartTimes() {
        return getTimestamps();
    }

    public List<SleepItem> getSleepItems(int dayKey) {
        List<SleepItem> items = sleepsByDay.get(dayKey);
        // The empty list is new and not stored, so adding to it leaves the map unchanged.
        return items != null ? items : new ArrayList<>();
    }

    public List<SleepGroup> getWorkoutGroups(int dayKey) {
        List<SleepGroup> groups = workoutsByDay.get(dayKey);
        return groups != null ? groups : new ArrayList<>();
    }

    @Override
    public void queryRange(long start, long end) {
        Context context = AppContext.get();
        // Cleared first so that days outside the new range keep no entries.
        sleepsByDay.clear();
        for (HealthDataStore.Record record : HealthDataStore.getInstance()
                .queryRecords(HealthDataStore.KIND_SLEEP, start, end)) {
            // Sleep length comes from the record's time range; 95 minutes are shown as "1:35".
            long minutes = (record.endTime - record.startTime) / 60000;
            dayList(sleepsByDay, record.startTime).add(new SleepItem(record.id, record.startTime, record.endTime,
                    context.getString(R.string.sleep_header_title),
                    String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60)));
        }
        workoutsByDay.clear();
        for (HealthDataStore.Record record : SportRecords.query(start, end)) {
            SportSummary summary = SportRecords.parse(record).summary;
            String title = SportTypeText.getName(context, summary.sportType);
            List<SleepItem> items = new ArrayList<>();
            // Workout length comes from the summary's duration, not from the record's time range.
            long minutes = summary.durationMs / 60000;
            items.add(new SleepItem(record.id, record.startTime, record.endTime,
                    context.getString(R.string.sport_item_duration),
                    String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60)));
            items.add(new SleepItem(record.id, record.startTime, record.endTime,
                    context.getString(R.string.detail_distance),
                    String.format(Locale.getDefault(), "%.2f", summary.distance / 1000f)));
            items.add(new SleepItem(record.id, record.startTime, record.endTime,
                    context.getString(R.string.detail_calorie), String.valueOf(Math.round(summary.calorie))));
            List<SleepGroup> groups = workoutsByDay.get(dayKey(record.startTime));
            if (groups == null) {
                groups = new ArrayList<>();
                workoutsByDay.put(dayKey(record.startTime), groups);
            }
            // Each workout becomes a heading item with the sport's name and an empty value,
            // followed by its duration, distance and calorie rows.
            groups.add(new SleepGroup(new SleepItem(record.id, record.startTime, record.endTime, title, ""), items));
        }
        super.queryRange(start, end);
    }

    private static int dayKey(long time) {
        // Dividing by 1000 turns the day start into seconds so that it fits an int key.
        return (int) (TimeUtil.startOfDay(time) / 1000);
    }

    private static List<SleepItem> dayList(SparseArray<List<SleepItem>> map, long time) {
        List<SleepItem> list = map.get(dayKey(time));
        if (list == null) {
            list = new ArrayList<>();
            map.put(dayKey(time), list);
        }
        return list;
    }
}
