/*
 * Maps KidsBean objects to and from rows of the `kids` table through Room's low-level helpers
 * instead of annotation processing. Lookups build a pooled query, read the first matching row by
 * column name and return the statement to the pool. Each write runs inside its own transaction,
 * which is committed only when the statement finishes without an exception. Inserts use INSERT OR
 * REPLACE, so a row that conflicts with a unique key is replaced rather than failing the insert.
 */
package app.core;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room-style DAO for the `kids` table, written as Room writes its generated DAOs.
 */
public final class KidsDaoImpl implements KidsDao {
    /**
     * The database every operation runs against; its transactions wrap each insert and delete.
     */
    public final RoomDatabase db;

    /**
     * Built once in the constructor so the INSERT statement can be compiled once and reused on
     * every insert call.
     */
    public final EntityInsertionAdapter<KidsBean> insertionAdapter;

    /**
     * One compiled DELETE shared across calls; each use must pair acquire with release, as delete
     * does.
     */
    public final SharedSQLiteStatement deleteByKidsIdStatement;

    public KidsDaoImpl(RoomDatabase db) {
        this.db = db;
        // The column order in the query and the bind indexes 1 to 5 below must match; changing one
        // without the other writes fields into the wrong columns.
        this.insertionAdapter = new EntityInsertionAdapter<KidsBean>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `kids` (`kidsId`,`nickname`,`avatar`,`phone`,`deviceId`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KidsBean value) {
                bindString(stmt, 1, value.kidsId);
                bindString(stmt, 2, value.nickname);
                bindString(stmt, 3, value.avatar);
                bindString(stmt, 4, value.phone);
                bindString(stmt, 5, value.deviceId);
            }
        };
        this.deleteByKidsIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM kids WHERE kidsId = ?";
            }
        };
    }

    /**
     * Turns a null field into SQL NULL rather than passing null to bindString, so a partly filled
     * bean can still be written.
     */
    static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public KidsBean findByKidsId(String kidsId) {
        // Acquired from Room's query pool with one argument slot; the finally block gives it back.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM kids WHERE kidsId = ?", 1);
        if (kidsId == null) statement.bindNull(1); else statement.bindString(1, kidsId);
        // Room's check that a blocking query is not run inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        // The cursor is not copied into memory, and no cancellation signal is passed.
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            // No row gives null; if several rows matched, only the first is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            KidsBean item = new KidsBean();
            // Columns are found by name because the query is SELECT *; a missing column throws
            // instead of reading the wrong one.
            item.kidsId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "kidsId"));
            item.nickname = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "nickname"));
            item.avatar = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "avatar"));
            item.phone = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "phone"));
            item.deviceId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "deviceId"));
            return item;
        } finally {
            // The cursor is closed before the query goes back to the pool, on both the null and
            // the found path.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public long insert(KidsBean kids) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Returns the rowid SQLite gives the inserted or replacing row.
            long result = insertionAdapter.insertAndReturnId(kids);
            // Without this mark, endTransaction rolls the insert back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(String kidsId) {
        db.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction starts and released only after it
        // ends. Deleting an unknown kidsId affects zero rows and does not fail.
        final SupportSQLiteStatement stmt = deleteByKidsIdStatement.acquire();
        bindString(stmt, 1, kidsId);
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByKidsIdStatement.release(stmt);
        }
    }
}
