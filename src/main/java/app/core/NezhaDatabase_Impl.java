/*
 * Room's implementation of the kids-watch database: it creates and drops the message, sms and kids
 * tables, opens SQLite through the configured helper factory, tracks the three tables for
 * invalidation, and hands out one lazily built DAO of each kind. Room calls createOpenHelper and
 * createInvalidationTracker while building the database; the DAOs then run their queries on it.
 */
package app.core;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The database implementation Room looks up by name (written as Room generates it): the three
 * tables the DAOs read and write.
 */
public final class NezhaDatabase_Impl extends NezhaDatabase {
    private volatile KidsDao kidsDao;
    private volatile MessageDao messageDao;
    private volatile SmsDao smsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1, with "nezha-1" given as both the identity hash and the legacy hash.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Rows get an autoincrement id; isHandle and isRead are stored as NOT NULL
                // integers.
                db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kidsId` TEXT, `timestamp` INTEGER NOT NULL, `path` TEXT, `payload` TEXT, `title` TEXT, `description` TEXT, `isHandle` INTEGER NOT NULL, `msgId` TEXT, `isRead` INTEGER NOT NULL, `point` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `sms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kidsId` TEXT, `mobile` TEXT, `content` TEXT, `date` INTEGER NOT NULL, `read` INTEGER NOT NULL, `formatDate` TEXT)");
                // Kids rows are keyed by their text kidsId, so a second row with the same id
                // clashes with the first.
                db.execSQL("CREATE TABLE IF NOT EXISTS `kids` (`kidsId` TEXT NOT NULL, `nickname` TEXT, `avatar` TEXT, `phone` TEXT, `deviceId` TEXT, PRIMARY KEY(`kidsId`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `message`");
                db.execSQL("DROP TABLE IF EXISTS `sms`");
                db.execSQL("DROP TABLE IF EXISTS `kids`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open database for Room's base class and starts invalidation tracking
                // on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Validation passes unconditionally, so an existing file is opened as is, without
                // checking its columns.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "nezha-1", "nezha-1");
        final SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No view or shadow-table mappings; observers are notified of changes to message, sms and
        // kids.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "message", "sms", "kids");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction. If one fails, endTransaction in the finally
            // block rolls them all back, because setTransactionSuccessful was not reached.
            super.beginTransaction();
            db.execSQL("DELETE FROM `message`");
            db.execSQL("DELETE FROM `sms`");
            db.execSQL("DELETE FROM `kids`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public KidsDao getKidsDao() {
        // Double-checked creation: the volatile field lets the unlocked check see a finished DAO,
        // and the lock makes sure two threads build at most one.
        if (kidsDao == null) {
            synchronized (this) {
                if (kidsDao == null) {
                    kidsDao = new KidsDaoImpl(this);
                }
            }
        }
        return kidsDao;
    }

    @Override
    public MessageDao getMessageDao() {
        if (messageDao == null) {
            synchronized (this) {
                if (messageDao == null) {
                    messageDao = new MessageDaoImpl(this);
                }
            }
        }
        return messageDao;
    }

    @Override
    public SmsDao smsDao() {
        if (smsDao == null) {
            synchronized (this) {
                if (smsDao == null) {
                    smsDao = new SmsDaoImpl(this);
                }
            }
        }
        return smsDao;
    }
}
