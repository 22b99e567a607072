package app.core;

import com.google.gson.Gson;
import com.torsazo.sleep.data.pojo.SleepRecord;

/**
 * View model of the sleep detail: start loads the stored sleep "sportId" (health store record of
 * kind "sleep") for the observers; confirm deletes it.
 */
public class SleepDetailPresenter extends ViewModelBase {
    public final String sleepId;
    private final ObservableSubject<SleepRecord> sleepRecord = new ObservableSubject<>();

    public SleepDetailPresenter(String sleepId) {
        this.sleepId = sleepId;
    }

    public ObservableSubject<SleepRecord> getSleepRecord() {
        return sleepRecord;
    }

    @Override
    public void start() {
        String json = HealthDataStore.getInstance().getRecord(HealthDataStore.KIND_SLEEP, id());
        if (json != null) {
            ObservableSubjects.publish(sleepRecord, new Gson().fromJson(json, SleepRecord.class));
        }
    }

    /** Deletes the sleep; false when it was not stored. */
    public boolean confirm() {
        return HealthDataStore.getInstance().deleteRecord(HealthDataStore.KIND_SLEEP, id());
    }

    private long id() {
        try {
            return Long.parseLong(sleepId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
