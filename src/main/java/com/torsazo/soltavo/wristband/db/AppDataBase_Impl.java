/*
 * Supplies the concrete database behind AppDataBase: an open helper that creates the device_info
 * and usage_record tables at schema version 1, an invalidation tracker over both tables, a
 * clear-all that empties them in one transaction, and DAOs built on first use. Room calls
 * createOpenHelper and createInvalidationTracker when it builds the instance. onOpen then stores
 * the connection that beginTransaction and the DAOs depend on. Each DAO is built once per database
 * instance and shared across threads.
 */
package com.torsazo.soltavo.wristband.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.HashMap;
import java.util.List;

import app.core.DeviceInfoDao;
import app.core.DeviceInfoDaoImpl;
import app.core.RecordDao;
import app.core.UsageRecord;

/**
 * The body Room looks up for AppDataBase (version 1): the device_info and usage_record tables and
 * their DAOs.
 */
public final class AppDataBase_Impl extends AppDataBase {
    /**
     * Built on the first call to its getter and reused after that; volatile, so a thread that
     * skips the lock still sees a fully built DAO.
     */
    private volatile DeviceInfoDao deviceInfoDao;
    private volatile RecordDao recordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; the two strings are the identity hashes Room compares with the hash
        // stored in the file, and it refuses to open a file whose stored hash differs.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `device_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `macAddress` TEXT, `notifications` TEXT, `wearingStyle` TEXT, `screenMode` TEXT, `pages` TEXT, `callReminderSetting` TEXT, `reminders` TEXT, `measureData` TEXT, `deviceInfo` TEXT, `nightMode` TEXT, `hrDetectionMode` TEXT, `sedentaryInfos` TEXT)");
                // No two rows may share a non-null macAddress, but SQLite still allows any number
                // of rows whose macAddress is null.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_device_info_macAddress` ON `device_info` (`macAddress`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `usage_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL)");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `device_info`");
                db.execSQL("DROP TABLE IF EXISTS `usage_record`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Keeps the connection for transactions and DAOs, then sets up change tracking on
                // it so observers hear of writes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports every schema as valid with no message, so this check never rejects the
                // tables.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "wristband-1", "wristband-1");
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists no shadow tables and no views, so observers can watch only these two tables.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "device_info", "usage_record");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread. Both deletes share one transaction, so either both
        // tables end up empty or, if a delete fails, neither changes.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `device_info`");
            db.execSQL("DELETE FROM `usage_record`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public DeviceInfoDao deviceInfoDao() {
        if (deviceInfoDao == null) {
            synchronized (this) {
                if (deviceInfoDao == null) {
                    deviceInfoDao = new DeviceInfoDaoImpl(this);
                }
            }
        }
        return deviceInfoDao;
    }

    @Override
    public RecordDao recordDao() {
        if (recordDao == null) {
            synchronized (this) {
                if (recordDao == null) {
                    final EntityInsertionAdapter<UsageRecord> adapter = new EntityInsertionAdapter<UsageRecord>(this) {
                        @Override
                        public String createQuery() {
                            // nullif turns an id of 0 into NULL so AUTOINCREMENT assigns the next
                            // id. A record with id 0 gets a fresh id, while one with id 5 is
                            // stored as 5 and clashes with any row already holding 5.
                            return "INSERT INTO `usage_record` (`id`,`time`) VALUES (nullif(?, 0),?)";
                        }

                        @Override
                        public void bind(SupportSQLiteStatement statement, UsageRecord entity) {
                            statement.bindLong(1, entity.id);
                            statement.bindLong(2, entity.time);
                        }
                    };
                    // The DAO's single method puts the whole list in one transaction, so if any
                    // insert throws, endTransaction runs without success and none of the records
                    // are kept.
                    recordDao = (List<UsageRecord> records) -> {
                        assertNotSuspendingTransaction();
                        beginTransaction();
                        try {
                            adapter.insert(records);
                            setTransactionSuccessful();
                        } finally {
                            endTransaction();
                        }
                    };
                }
            }
        }
        return recordDao;
    }
}
