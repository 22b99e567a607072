/*
 * SQLite helper for the quick-reply presets database. Android calls onCreate the first time the
 * file is opened, and that builds the one table.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The quick-reply presets database: table quickmessages (_id, quickmessage_message,
 * quickmessage_order; the lowest order comes first).
 */
public class QuickMessageDbHelper extends SQLiteOpenHelper {
    public QuickMessageDbHelper(Context context) {
        super(context, "quickmessages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused, and a row inserted without an order gets 0.
        db.execSQL("CREATE TABLE quickmessages (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "quickmessage_message TEXT NOT NULL, quickmessage_order INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
