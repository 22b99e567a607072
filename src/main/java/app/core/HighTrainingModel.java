package app.core;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.torsazo.health.companion.provider.Recorder;

/**
 * View model of the high-intensity training screen: the weeks (Monday to Sunday, oldest first,
 * the last one this week) and, per loaded week, the minutes of high-intensity training of each day
 * (health store samples of kind "high_training": minutes at a time).
 */
public class HighTrainingModel extends SleepDataSource {
    public static final String KIND = "high_training";
    private final ObservableSubject<Object> changes = new ObservableSubject<>();
    /** Minutes per weekday (column 0 is Monday) of each loaded week, by week index. */
    public final java.util.Map<Integer, List<Recorder.Item>> minutesByWeek = new java.util.HashMap<>();

    public HighTrainingModel() {
        init();
    }

    public List<TimeRange> getDateRanges() {
        return weeks;
    }

    public ObservableSubject<Object> observeChanges() {
        return changes;
    }

    /** Loads the week at index (sync: ask the watch's data first) and tells the observers. */
    public void loadRange(int index, boolean sync) {
        if (index < 0 || index >= weeks.size()) {
            return;
        }
        TimeRange week = weeks.get(index);
        long start = week.startTime;
        long end = week.endTime + 24 * 3600000L;
        if (sync) {
            syncRange(start, end);
        }
        int[] minutes = new int[7];
        Calendar c = Calendar.getInstance();
        for (float[] sample : HealthDataStore.getInstance().querySamples(KIND, start, end)) {
            c.setTimeInMillis(start + (long) sample[0]);
            minutes[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7] += Math.round(sample[1]);
        }
        List<Recorder.Item> items = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            items.add(new Recorder.Item(day, minutes[day]));
        }
        minutesByWeek.put(index, items);
        ObservableSubjects.publish(changes, items);
    }
}
