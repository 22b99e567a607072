package app.core;

/**
 * The signed-in account as the band SDK sees it: where the workouts it syncs are saved.
 */
public class SportRecordWriter {
    public final SportRecordStore store;
    public final String accountId;

    public SportRecordWriter(SportRecordStore store, String accountId) {
        this.store = store;
        this.accountId = accountId;
    }

    public void save(SportRecord record) {
        store.add(accountId, record);
    }
}
