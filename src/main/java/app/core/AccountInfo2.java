package app.core;

/**
 * The signed-in account as the band SDK sees it: where the workouts it syncs are saved.
 */
public class AccountInfo2 {
    public final SportRecordStore store;
    public final String accountId;

    public AccountInfo2(SportRecordStore store, String accountId) {
        this.store = store;
        this.accountId = accountId;
    }

    public void save(SportRecord record) {
        store.add(accountId, record);
    }
}
