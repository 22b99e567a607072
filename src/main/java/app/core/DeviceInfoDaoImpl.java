/*
 * Stores, changes, removes and reads device records in the device_info table through a Room
 * database. Inserts and updates go through the two entity adapters built in the constructor, and
 * deletes go through a shared delete statement. Each write runs inside its own transaction on the
 * shared database, in the order assert, begin, work, mark successful, end. Reads acquire a pooled
 * query, bind the MAC address if needed, and map each cursor row into a DeviceInfoEntity, turning
 * the text columns back into objects through the shared converters. Every acquired query, cursor
 * or statement is released in a finally block.
 */
package app.core;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Maps DeviceInfoEntity rows of the device_info table to and from SQL. The query column lists, the bind
 * indices and the cursor reads must all name the same thirteen columns. Adding a field means
 * touching each of them.
 */
public final class DeviceInfoDaoImpl implements DeviceInfoDao {
    /**
     * The one database shared by all three adapters and every method. Transactions are begun and
     * ended on it, and the read queries run against it.
     */
    public final RoomDatabase database;

    /**
     * Builds and binds the INSERT statement for insertDeviceInfo. Its createQuery and bind must
     * agree on thirteen positions, in the same column order.
     */
    public final EntityInsertionAdapter<DeviceInfoEntity> insertionAdapter;

    /**
     * Builds and binds the UPDATE statement for updateDeviceInfo. It uses fourteen positions:
     * thirteen for the SET list and one for the WHERE id.
     */
    public final EntityDeletionOrUpdateAdapter<DeviceInfoEntity> updateAdapter;

    /**
     * A single reusable DELETE statement. Callers must acquire it before binding and release it
     * afterwards, as deleteDevice does in its finally block.
     */
    public final SharedSQLiteStatement deleteAdapter;

    /**
     * Turns each structured field into a String for binding and turns it back when reading. Writes
     * use the from* methods and reads use the to* methods, so each pair must round-trip, or a
     * saved device will read back with different values.
     */
    public final DeviceInfoConverters converters = new DeviceInfoConverters();

    /**
     * Only sets up the adapters, each with its SQL in createQuery. No statement is run here.
     */
    public DeviceInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DeviceInfoEntity>(database) {
            @Override
            public String createQuery() {
                // A bound id of 0 becomes NULL through nullif. An entity whose id is still 0 is
                // therefore inserted without an explicit key, while one with id 5 is written with
                // key 5. OR REPLACE then removes any existing row that conflicts with the new one
                // instead of failing.
                return "INSERT OR REPLACE INTO `device_info` (`id`,`macAddress`,`notifications`,`wearingStyle`,`screenMode`,`pages`,`callReminderSetting`,`reminders`,`measureData`,`deviceInfo`,`nightMode`,`hrDetectionMode`,`sedentaryInfos`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceInfoEntity entity) {
                // Positions 1 to 13 follow the column list above in order. Reordering either one
                // without the other would write values into the wrong columns.
                statement.bindLong(1, entity.id);
                // A null MAC address is stored as SQL NULL. Rows like that can never be found or
                // deleted by the MAC-based queries below, because "= ?" with NULL matches nothing.
                if (entity.macAddress == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.macAddress);
                }
                // Each converted field follows the same rule. A null result from a converter is
                // stored as NULL, and anything else is stored as text. For example, a null
                // notifications value becomes NULL in column 3.
                final String tmp = converters.fromNotifications(entity.notifications);
                if (tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, tmp);
                }
                final String tmp_1 = converters.fromWearingStyle(entity.wearingStyle);
                if (tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, tmp_1);
                }
                final String tmp_2 = converters.fromScreenMode(entity.screenMode);
                if (tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, tmp_2);
                }
                final String tmp_3 = converters.fromPages(entity.pages);
                if (tmp_3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, tmp_3);
                }
                final String tmp_4 = converters.fromCallReminderSetting(entity.callReminderSetting);
                if (tmp_4 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, tmp_4);
                }
                final String tmp_5 = converters.fromReminders(entity.reminders);
                if (tmp_5 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, tmp_5);
                }
                final String tmp_6 = converters.fromMeasureData(entity.measureData);
                if (tmp_6 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tmp_6);
                }
                final String tmp_7 = converters.fromDeviceInfo(entity.deviceInfo);
                if (tmp_7 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, tmp_7);
                }
                final String tmp_8 = converters.fromNightMode(entity.nightMode);
                if (tmp_8 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, tmp_8);
                }
                final String tmp_9 = converters.fromHrDetectionMode(entity.hrDetectionMode);
                if (tmp_9 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, tmp_9);
                }
                final String tmp_10 = converters.fromSedentaryInfos(entity.sedentaryInfos);
                if (tmp_10 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, tmp_10);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DeviceInfoEntity>(database) {
            @Override
            public String createQuery() {
                // The row is chosen by the old id bound at position 14, and every column, id
                // included, is overwritten. If no row has that id, nothing changes and no row is
                // inserted. OR REPLACE removes a different row that would break a uniqueness
                // constraint instead of aborting.
                return "UPDATE OR REPLACE `device_info` SET `id` = ?,`macAddress` = ?,`notifications` = ?,`wearingStyle` = ?,`screenMode` = ?,`pages` = ?,`callReminderSetting` = ?,`reminders` = ?,`measureData` = ?,`deviceInfo` = ?,`nightMode` = ?,`hrDetectionMode` = ?,`sedentaryInfos` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceInfoEntity entity) {
                // Positions 1 to 13 are bound exactly as in the insertion adapter. Only position
                // 14 differs.
                statement.bindLong(1, entity.id);
                if (entity.macAddress == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.macAddress);
                }
                final String tmp = converters.fromNotifications(entity.notifications);
                if (tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, tmp);
                }
                final String tmp_1 = converters.fromWearingStyle(entity.wearingStyle);
                if (tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, tmp_1);
                }
                final String tmp_2 = converters.fromScreenMode(entity.screenMode);
                if (tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, tmp_2);
                }
                final String tmp_3 = converters.fromPages(entity.pages);
                if (tmp_3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, tmp_3);
                }
                final String tmp_4 = converters.fromCallReminderSetting(entity.callReminderSetting);
                if (tmp_4 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, tmp_4);
                }
                final String tmp_5 = converters.fromReminders(entity.reminders);
                if (tmp_5 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, tmp_5);
                }
                final String tmp_6 = converters.fromMeasureData(entity.measureData);
                if (tmp_6 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tmp_6);
                }
                final String tmp_7 = converters.fromDeviceInfo(entity.deviceInfo);
                if (tmp_7 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, tmp_7);
                }
                final String tmp_8 = converters.fromNightMode(entity.nightMode);
                if (tmp_8 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, tmp_8);
                }
                final String tmp_9 = converters.fromHrDetectionMode(entity.hrDetectionMode);
                if (tmp_9 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, tmp_9);
                }
                final String tmp_10 = converters.fromSedentaryInfos(entity.sedentaryInfos);
                if (tmp_10 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, tmp_10);
                }
                // WHERE `id` = ?
                statement.bindLong(14, entity.id);
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes every row with the given MAC address, not just one. A NULL argument
                // matches no row, so nothing is deleted.
                final String _query = "delete from device_info where macAddress = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertDeviceInfo(final DeviceInfoEntity deviceInfo) {
        // assertNotSuspendingTransaction() runs before beginTransaction(), and both run before the adapter does any work. The insert sits
        // between beginTransaction() and endTransaction().
        database.assertNotSuspendingTransaction();
        // Nothing is written until the transaction has begun. If the insert fails, endTransaction
        // without success rolls it back.
        database.beginTransaction();
        try {
            // The adapter calls bind and then executes the INSERT. The generated row id is not
            // returned to the caller.
            insertionAdapter.insert(deviceInfo);
            // setTransactionSuccessful() is reached only when the insert returns normally. If the insert throws, the call
            // goes straight to endTransaction().
            database.setTransactionSuccessful();
        } finally {
            // endTransaction() runs in finally, so it is reached on both success and failure.
            database.endTransaction();
        }
    }

    @Override
    public void updateDeviceInfo(final DeviceInfoEntity deviceInfo) {
        // Follows the same order as insertDeviceInfo. The database is checked, the transaction
        // begins, the work runs, and the transaction is marked successful and then ended.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the entity and runs the UPDATE. The count of changed rows is dropped,
            // so an update that matched no id looks the same to the caller as one that succeeded.
            updateAdapter.handle(deviceInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteDevice(final String macAddress) {
        database.assertNotSuspendingTransaction();
        // The statement comes from the shared adapter. It is bound here, before beginTransaction(), and returned
        // in the finally below.
        final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
        if (macAddress == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, macAddress);
        }
        // Only the execution is wrapped. Binding errors above happen before beginTransaction() is called.
        database.beginTransaction();
        try {
            // Runs the DELETE and returns how many rows went. That count is discarded, so deleting
            // an unknown MAC address raises no error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is released only after endTransaction(), so it is handed back on every path.
            deleteAdapter.release(_stmt);
        }
    }

    @Override
    public DeviceInfoEntity queryDevice(final String macAddress) {
        // Takes a pooled query sized for one argument. It must be released after use, which the
        // finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from device_info where macAddress = ?", 1);
        // A null MAC address binds NULL. The WHERE then matches nothing, so the method returns
        // null.
        if (macAddress == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, macAddress);
        }
        // Checked after binding and before the cursor is opened. No transaction is begun for this
        // read.
        database.assertNotSuspendingTransaction();
        // Runs the query with no cancellation signal. The cursor it returns must be closed by this
        // method.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name, so the table's column order does not matter for
            // select *. A missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
            final int _cursorIndexOfWearingStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "wearingStyle");
            final int _cursorIndexOfScreenMode = CursorUtil.getColumnIndexOrThrow(_cursor, "screenMode");
            final int _cursorIndexOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "pages");
            final int _cursorIndexOfCallReminderSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderSetting");
            final int _cursorIndexOfReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "reminders");
            final int _cursorIndexOfMeasureData = CursorUtil.getColumnIndexOrThrow(_cursor, "measureData");
            final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceInfo");
            final int _cursorIndexOfNightMode = CursorUtil.getColumnIndexOrThrow(_cursor, "nightMode");
            final int _cursorIndexOfHrDetectionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "hrDetectionMode");
            final int _cursorIndexOfSedentaryInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "sedentaryInfos");
            final DeviceInfoEntity _result;
            // Only the first row is mapped. If several rows share one MAC address, the rest are
            // ignored, and which one comes first is not fixed by the SQL.
            if (_cursor.moveToFirst()) {
                _result = new DeviceInfoEntity();
                // Each NULL text column reaches its converter as a null String. That mirrors the
                // bindNull cases in the adapters.
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.macAddress = _cursor.getString(_cursorIndexOfMacAddress);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfNotifications);
                // Each to* call reverses the from* call used in bind for the same column. If the
                // two sides drift apart, stored devices read back wrong.
                _result.notifications = converters.toNotifications(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfWearingStyle);
                _result.wearingStyle = converters.toWearingStyle(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfScreenMode);
                _result.screenMode = converters.toScreenMode(_tmp_2);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfPages);
                _result.pages = converters.toPages(_tmp_3);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfCallReminderSetting);
                _result.callReminderSetting = converters.toCallReminderSetting(_tmp_4);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfReminders);
                _result.reminders = converters.toReminders(_tmp_5);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfMeasureData);
                _result.measureData = converters.toMeasureData(_tmp_6);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfDeviceInfo);
                _result.deviceInfo = converters.toDeviceInfo(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfNightMode);
                _result.nightMode = converters.toNightMode(_tmp_8);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfHrDetectionMode);
                _result.hrDetectionMode = converters.toHrDetectionMode(_tmp_9);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfSedentaryInfos);
                _result.sedentaryInfos = converters.toSedentaryInfos(_tmp_10);
            } else {
                // No matching row means null, not an empty entity. Callers must check for it.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, both after a normal return
            // and after an exception during mapping.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DeviceInfoEntity> queryDevices() {
        // Takes a pooled query with no arguments, so nothing is bound before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from device_info", 0);
        database.assertNotSuspendingTransaction();
        // Same call and cursor ownership as in queryDevice. This cursor is closed in this method's
        // finally block as well.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indices are resolved once before the loop, not once per row. They stay valid for
            // every row of this cursor.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
            final int _cursorIndexOfWearingStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "wearingStyle");
            final int _cursorIndexOfScreenMode = CursorUtil.getColumnIndexOrThrow(_cursor, "screenMode");
            final int _cursorIndexOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "pages");
            final int _cursorIndexOfCallReminderSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderSetting");
            final int _cursorIndexOfReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "reminders");
            final int _cursorIndexOfMeasureData = CursorUtil.getColumnIndexOrThrow(_cursor, "measureData");
            final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceInfo");
            final int _cursorIndexOfNightMode = CursorUtil.getColumnIndexOrThrow(_cursor, "nightMode");
            final int _cursorIndexOfHrDetectionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "hrDetectionMode");
            final int _cursorIndexOfSedentaryInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "sedentaryInfos");
            // The list is presized from the cursor's row count. An empty table gives an empty
            // list, never null.
            final List<DeviceInfoEntity> _result = new ArrayList<DeviceInfoEntity>(_cursor.getCount());
            // moveToNext starts before the first row, so the loop visits each row exactly once.
            // For three stored devices it runs three times and builds three entities.
            while (_cursor.moveToNext()) {
                final DeviceInfoEntity _item;
                _item = new DeviceInfoEntity();
                // This row mapping copies queryDevice's mapping field for field. A column added to
                // one method must be added to the other too.
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.macAddress = _cursor.getString(_cursorIndexOfMacAddress);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfNotifications);
                _item.notifications = converters.toNotifications(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfWearingStyle);
                _item.wearingStyle = converters.toWearingStyle(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfScreenMode);
                _item.screenMode = converters.toScreenMode(_tmp_2);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfPages);
                _item.pages = converters.toPages(_tmp_3);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfCallReminderSetting);
                _item.callReminderSetting = converters.toCallReminderSetting(_tmp_4);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfReminders);
                _item.reminders = converters.toReminders(_tmp_5);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfMeasureData);
                _item.measureData = converters.toMeasureData(_tmp_6);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfDeviceInfo);
                _item.deviceInfo = converters.toDeviceInfo(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfNightMode);
                _item.nightMode = converters.toNightMode(_tmp_8);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfHrDetectionMode);
                _item.hrDetectionMode = converters.toHrDetectionMode(_tmp_9);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfSedentaryInfos);
                _item.sedentaryInfos = converters.toSedentaryInfos(_tmp_10);
                // Entities are added in cursor order. The query has no ORDER BY, so that order is
                // not guaranteed.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs even if a converter throws partway through the loop. In that case the
            // partly built list is dropped.
            _cursor.close();
            _statement.release();
        }
    }
}
