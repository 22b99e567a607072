/*
 * Keeps records as Gson JSON text in one SQLite table, each tagged by a key and by the record's
 * full class name, so one file can hold several kinds. Writes go through insert and reads through
 * read, which turns each matching row back into the requested class. When a public call's boolean
 * is true, the call runs under a lock on this object, so locked callers are serialized with one
 * another but not with unlocked ones.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Small record database: each record is stored as JSON in one table, with its key (guid) and its class name (type).
 * The boolean argument of each call says whether it runs under the store's lock.
 */
public class Storage extends SQLiteOpenHelper {

    public static final String TABLE = "records";
    public static final String COLUMN_GUID = "guid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DATA = "data";

    private final Gson gson = new Gson();

    public Storage(Context context, String config) {
        super(context, config, null, 1);
    }

    /** The database name of the records of the given type. */
    public static String createConfig(Class<?> recordType) {
        // The name is the lowercased simple class name plus ".db", so StepRecord gives
        // "steprecord.db".
        return recordType.getSimpleName().toLowerCase() + ".db";
    }

    public static String keyFor(Class<?> recordType) {
        return createConfig(recordType);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so saving the same guid twice leaves two
        // rows; get therefore returns a list.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_GUID + " TEXT, " + COLUMN_TYPE + " TEXT, " + COLUMN_DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records of the given type that match the where clause; its one argument is the type's class name. */
    public <T> List<T> query(String selection, Class<T> type, boolean locked) {
        // The selection must hold exactly one ? placeholder, which is bound to the type's full
        // class name.
        if (locked) {
            synchronized (this) {
                return read(selection, new String[]{type.getName()}, type);
            }
        }
        return read(selection, new String[]{type.getName()}, type);
    }

    public <T> List<T> get(String guid, Class<T> type, boolean locked) {
        String selection = COLUMN_GUID + " = ? AND " + COLUMN_TYPE + " = ?";
        if (locked) {
            synchronized (this) {
                return read(selection, new String[]{guid, type.getName()}, type);
            }
        }
        return read(selection, new String[]{guid, type.getName()}, type);
    }

    public void save(Record record, boolean locked) {
        // The guid is derived by Record.keyOf from the record's id, and the row's type is the
        // record's runtime class.
        String guid = Record.keyOf(record.getId());
        if (locked) {
            synchronized (this) {
                insert(record, guid);
            }
        } else {
            insert(record, guid);
        }
    }

    public void update(String guid, Object record, boolean locked) {
        // Delete then insert stands in for an update, and only rows whose type is the record's
        // runtime class are removed. Under the lock, other locked callers never see the moment
        // between the two steps.
        if (locked) {
            synchronized (this) {
                delete(guid, record.getClass());
                insert(record, guid);
            }
        } else {
            delete(guid, record.getClass());
            insert(record, guid);
        }
    }

    public void delete(String guid, Class<?> type) {
        getWritableDatabase().delete(TABLE, COLUMN_GUID + " = ? AND " + COLUMN_TYPE + " = ?", new String[]{guid, type.getName()});
    }

    private void insert(Object record, String guid) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_GUID, guid);
        values.put(COLUMN_TYPE, record.getClass().getName());
        values.put(COLUMN_DATA, gson.toJson(record));
        getWritableDatabase().insert(TABLE, null, values);
    }

    private <T> List<T> read(String selection, String[] args, Class<T> type) {
        List<T> records = new ArrayList<>();
        // The cursor is closed by try-with-resources; no match gives an empty list, not null.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_DATA}, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                records.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return records;
    }
}
