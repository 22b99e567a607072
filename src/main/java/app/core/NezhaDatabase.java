package app.core;

import androidx.room.RoomDatabase;

/**
 * The kids-watch local database "nezha.db": stored messages, watch SMS and the kids cache.
 * Room builds it from NezhaDatabase_Impl.
 */
public abstract class NezhaDatabase extends RoomDatabase {
    public static final String NAME = "nezha.db";

    public abstract KidsDao getKidsDao();

    public abstract MessageDao getMessageDao();

    public abstract SmsDao smsDao();
}
