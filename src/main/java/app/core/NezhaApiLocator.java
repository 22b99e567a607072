package app.core;

import androidx.room.Room;

/**
 * Hands out the kids-watch local database (built once, on first use, in the app's context).
 * getComponent() is the same database seen as the DAO provider.
 */
public class NezhaApiLocator {
    private static volatile NezhaApiLocator instance;

    public NezhaDatabase database;

    public static NezhaApiLocator getInstance() {
        if (instance == null) {
            synchronized (NezhaApiLocator.class) {
                if (instance == null) {
                    instance = new NezhaApiLocator();
                }
            }
        }
        return instance;
    }

    public synchronized NezhaDatabase getDatabase() {
        if (database == null) {
            database = Room.databaseBuilder(AppContext.get(), NezhaDatabase.class, NezhaDatabase.NAME)
                    .allowMainThreadQueries().build();
        }
        return database;
    }

    public NezhaDatabase getComponent() {
        return getDatabase();
    }
}
