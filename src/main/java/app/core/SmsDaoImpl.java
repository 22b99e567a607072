/*
 * Reads and writes rows of the sms table through Room, mapping each row to an SmsBean. The
 * constructor builds one reusable statement adapter each for insert, delete and update. Each
 * adapter pairs a SQL string with a bind method that fills its ? slots from a bean. The batch
 * write methods run an adapter over a list inside one transaction. The query method binds the
 * kidsId, reads the cursor newest first and copies every column into a new bean.
 */
package app.core;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import com.torsazo.tickids.data.bean.SmsBean;

import java.util.ArrayList;
import java.util.List;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SmsDaoImpl implements SmsDao {
    /**
     * The database every adapter and query runs on; its transaction methods wrap each batch write.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<SmsBean> __insertAdapterOfSmsBean;

    public final EntityDeletionOrUpdateAdapter<SmsBean> __deleteAdapterOfSmsBean;

    public final EntityDeletionOrUpdateAdapter<SmsBean> __updateAdapterOfSmsBean;

    public SmsDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfSmsBean = new EntityInsertionAdapter<SmsBean>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL rather than 0, and OR REPLACE makes a
                // conflicting existing row give way instead of failing the insert.
                return "INSERT OR REPLACE INTO `sms` (`id`,`kidsId`,`mobile`,`content`,`date`,`read`,`formatDate`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final SmsBean entity) {
                statement.bindLong(1, entity.id);
                if (entity.kidsId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.kidsId);
                }
                if (entity.mobile == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.mobile);
                }
                if (entity.content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.content);
                }
                statement.bindLong(5, entity.date);
                final int _tmp;
                // The boolean is stored as 1 or 0, and loadSmsByKidsId turns any non-zero value
                // back into true.
                _tmp = entity.read ? 1 : 0;
                statement.bindLong(6, _tmp);
                if (entity.formatDate == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.formatDate);
                }
            }
        };
        this.__deleteAdapterOfSmsBean = new EntityDeletionOrUpdateAdapter<SmsBean>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Matches by id only, so the bean's other fields do not matter for deletion.
                return "DELETE FROM `sms` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final SmsBean entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.__updateAdapterOfSmsBean = new EntityDeletionOrUpdateAdapter<SmsBean>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Seven new column values plus the id in the WHERE; both id slots come from
                // entity.id, so the id itself is never changed, and OR ABORT stops the statement
                // on a constraint failure.
                return "UPDATE OR ABORT `sms` SET `id` = ?,`kidsId` = ?,`mobile` = ?,`content` = ?,`date` = ?,`read` = ?,`formatDate` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final SmsBean entity) {
                statement.bindLong(1, entity.id);
                if (entity.kidsId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.kidsId);
                }
                if (entity.mobile == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.mobile);
                }
                if (entity.content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.content);
                }
                statement.bindLong(5, entity.date);
                final int _tmp;
                _tmp = entity.read ? 1 : 0;
                statement.bindLong(6, _tmp);
                if (entity.formatDate == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.formatDate);
                }
                // Slot 8 picks the row to update.
                statement.bindLong(8, entity.id);
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM sms where kidsId = ?";
                return _query;
            }
        };
    }

    @Override
    public List<SmsBean> loadSmsByKidsId(final String kidsId) {
        // Newest first by date; a null kidsId is bound as NULL, and since = never matches NULL in
        // SQL, the result is an empty list.
        final String _sql = "SELECT * FROM sms where kidsId = ? ORDER BY date DESC";
        // Acquired with one argument slot and released in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (kidsId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, kidsId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _result = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, so the order of SELECT *
            // columns does not matter.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_result, "id");
            final int _cursorIndexOfKidsId = CursorUtil.getColumnIndex(_result, "kidsId");
            final int _cursorIndexOfMobile = CursorUtil.getColumnIndex(_result, "mobile");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndex(_result, "content");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_result, "date");
            final int _cursorIndexOfRead = CursorUtil.getColumnIndex(_result, "read");
            final int _cursorIndexOfFormatDate = CursorUtil.getColumnIndex(_result, "formatDate");
            // Sized to the row count up front.
            final List<SmsBean> _result_1 = new ArrayList<SmsBean>(_result.getCount());
            while (_result.moveToNext()) {
                final SmsBean _item;
                _item = new SmsBean();
                _item.id = _result.getInt(_cursorIndexOfId);
                _item.kidsId = _result.getString(_cursorIndexOfKidsId);
                _item.mobile = _result.getString(_cursorIndexOfMobile);
                _item.content = _result.getString(_cursorIndexOfContent);
                _item.date = _result.getLong(_cursorIndexOfDate);
                final int _tmp;
                _tmp = _result.getInt(_cursorIndexOfRead);
                _item.read = _tmp != 0;
                _item.formatDate = _result.getString(_cursorIndexOfFormatDate);
                _result_1.add(_item);
            }
            return _result_1;
        } finally {
            // Closed and released even when mapping throws.
            _result.close();
            _statement.release();
        }
    }

    /**
     * Deletes each bean by id in one transaction; if any statement throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the whole batch back, while
     * beans whose id matches no row just delete nothing.
     */
    @Override
    public void deleteSms(final List<SmsBean> beans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deleteAdapterOfSmsBean.handleMultiple(beans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the total number of rows changed; three beans of which two exist in the table give
     * 2.
     */
    @Override
    public int updateSms(final List<SmsBean> beans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfSmsBean.handleMultiple(beans);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction and returns one row id per bean.
     */
    @Override
    public List<Long> insertSms(final List<SmsBean> beans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertAdapterOfSmsBean.insertAndReturnIdsList(beans);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
