package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The workouts synced from the band during this run of the app, per account, in the order they
 * were saved. init must run before getInstance.
 */
public class SportRecordStore {

    public interface QueryCallback {
        void onResult(Collection<SportRecord> sportRecords, Exception exception);
    }

    public static class Entry {
        public final String accountId;
        public final long savedAt;
        public final SportRecord record;

        public Entry(String accountId, long savedAt, SportRecord record) {
            this.accountId = accountId;
            this.savedAt = savedAt;
            this.record = record;
        }
    }

    private static volatile SportRecordStore instance;

    public final Context context;
    public final List<Entry> entries = new ArrayList<>();
    public final ObservableSubject<Collection<SportSummary>> recordsSubject = new ObservableSubject<>();

    public SportRecordStore(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SportRecordStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /**
     * @throws IllegalStateException before init
     */
    public static SportRecordStore getInstance() {
        SportRecordStore store = instance;
        if (store == null) {
            throw new IllegalStateException("SportRecordStore.init has not been called");
        }
        return store;
    }

    /**
     * The writer for the signed-in user's workouts.
     */
    public SportRecordWriter getAccount() {
        return new SportRecordWriter(this, UserSession.getUserId());
    }

    public void add(String accountId, SportRecord record) {
        synchronized (entries) {
            entries.add(new Entry(accountId, System.currentTimeMillis(), record));
        }
    }

    /**
     * Workouts saved at or after since (null: all), of one account (null: every account), at
     * most limit of them (negative: no limit). The callback runs on the calling thread.
     */
    public void querySportRecords(String accountId, Date since, int limit, QueryCallback callback) {
        List<SportRecord> result = new ArrayList<>();
        synchronized (entries) {
            for (Entry entry : entries) {
                if (limit >= 0 && result.size() >= limit) {
                    break;
                }
                if (accountId != null && !accountId.equals(entry.accountId)) {
                    continue;
                }
                if (since != null && entry.savedAt < since.getTime()) {
                    continue;
                }
                result.add(entry.record);
            }
        }
        callback.onResult(result, null);
    }

    public ObservableSubject<Collection<SportSummary>> getRecordsSubject() {
        return recordsSubject;
    }
}
