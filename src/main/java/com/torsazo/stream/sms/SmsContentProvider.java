/*
 * Serves the quick-message table through three URI shapes, matched by a UriMatcher that is built
 * on first use: the list (code 200), a single row by id (201) and a reorder request for a row
 * (202). Rows are listed by quickmessage_order and then _id. A new row gets the order after the
 * current maximum, and a reorder gives the row an order just below the current minimum. Query
 * cursors register for notifications on their URI, and deletes, updates and inserts that get a row
 * id notify the affected URI so observers can refresh.
 */
package com.torsazo.stream.sms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.core.QuickMessageDbHelper;
import app.core.QuickMessageProvider;

public class SmsContentProvider extends ContentProvider {
    /**
     * Built on first use by getUriMatcher. It is volatile so that the double-checked locking there
     * publishes a fully built matcher to other threads.
     */
    public volatile UriMatcher uriMatcher;
    public QuickMessageDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbHelper = new QuickMessageDbHelper(context);
        return dbHelper != null;
    }

    public final UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            synchronized (SmsContentProvider.class) {
                if (uriMatcher == null) {
                    uriMatcher = buildUriMatcher();
                }
            }
        }
        return uriMatcher;
    }

    /**
     * The codes set here are the literal case values in query, getType, insert, delete and update,
     * so any change must be made in all of them together. The # segments match numeric ids only.
     */
    public final UriMatcher buildUriMatcher() {
        int quickmessages = 200;
        int quickmessagesId = 201;
        int quickmessagesUpdateOrder = 202;

        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = QuickMessageProvider.AUTHORITY;
        uriMatcher.addURI(authority, "quickmessages", quickmessages);
        uriMatcher.addURI(authority, "quickmessages/#", quickmessagesId);
        uriMatcher.addURI(authority, "quickmessages/updateorder/#", quickmessagesUpdateOrder);
        return uriMatcher;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int match = getUriMatcher().match(uri);
        switch (match) {
        case 200:
            qb.setTables("quickmessages");
            // Callers that give no sort order get rows by quickmessage_order, with _id breaking
            // ties. The reorder step depends on this order.
            if (sortOrder == null) {
                sortOrder = "quickmessage_order, _id";
            }
            break;
        case 201:
            qb.setTables("quickmessages");
            // Limits the query to the row whose _id equals the id taken from the URI, and this is
            // combined with any selection the caller passes.
            qb.appendWhere("_id = " + QuickMessageProvider.QuickMessageUris.idFromUri(uri));
            break;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the URI lets observers of this cursor learn of later notifyChange calls on
        // that URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Only list and item URIs have a MIME type. A reorder URI falls to the default case and
        // throws.
        int match = getUriMatcher().match(uri);
        switch (match) {
        case 200:
            return "vnd.android.cursor.dir/vnd.quickmessage";
        case 201:
            return "vnd.android.cursor.item/vnd.quickmessage";
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the list URI accepts inserts. The computed quickmessage_order is added to the
        // caller's ContentValues before the row is written.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = getUriMatcher().match(uri);
        switch (match) {
        case 200:
            long id;
            Uri newUri;
            // A new row goes to the end with order max + 1, for example 105 when the largest order
            // is 104. The value 100 is used only when the table has no order yet.
            Cursor cursor = db.query("quickmessages", new String[] { "max(quickmessage_order)" }, null, null, null, null, null);
            int order = 100;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        order = cursor.getInt(0) + 1;
                    }
                } finally {
                    cursor.close();
                }
            }
            values.put("quickmessage_order", order);
            id = db.insertOrThrow("quickmessages", null, values);
            newUri = QuickMessageProvider.QuickMessageUris.itemUri(String.valueOf(id));
            // When the result is -1, no change is notified and null is returned, and the activity
            // reports this with its error toast.
            if (id == -1) {
                return null;
            }

            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = getUriMatcher().match(uri);
        int count;
        switch (match) {
        case 200:
            count = db.delete("quickmessages", selection, selectionArgs);
            break;
        case 201:
            String id = QuickMessageProvider.QuickMessageUris.idFromUri(uri);
            count = db.delete("quickmessages", "_id = ?", new String[] { id });
            break;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // The change is notified even when no row matched, so observers also refresh after
        // deleting an id that is missing.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (getUriMatcher().match(uri)) {
        case 200:
            count = db.update("quickmessages", values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            break;
        case 201:
            String id = QuickMessageProvider.QuickMessageUris.idFromUri(uri);
            count = db.update("quickmessages", values, "_id = ?", new String[] { id });

            getContext().getContentResolver().notifyChange(uri, null);
            break;
        // A reorder URI ignores values and selection. The row's new order comes from
        // bumpOrderToFront, and the count returned is that method's update count.
        case 202:
            id = QuickMessageProvider.QuickMessageUris.idFromUri(uri);
            count = bumpOrderToFront(db, id);
            getContext().getContentResolver().notifyChange(uri, null);
            break;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return count;
    }

    /**
     * Gives the row an order one below the current smallest, so it sorts first. With orders 101
     * and 105, the row gets 100. With a smallest order of 1, every row first gains 100 (1 becomes
     * 101) and the row gets 100. Returns the number of rows updated, or 0 when the min query gives
     * no row.
     */
    public final int bumpOrderToFront(SQLiteDatabase db, String id) {
        Cursor c = db.query("quickmessages", new String[] { "min(quickmessage_order)" }, null, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            int current = c.getInt(0);
            current--;
            c.close();
            // Order values must stay positive, so shift every row up when the front reaches zero
            if (current == 0) {
                db.execSQL("update quickmessages set quickmessage_order=quickmessage_order+100");
                current += 100;
            }
            ContentValues orderValue = new ContentValues();
            orderValue.put("quickmessage_order", current);
            return db.update("quickmessages", orderValue, "_id = ?", new String[] { id });
        }
        if (c != null) {
            c.close();
        }
        return 0;
    }
}
