package com.torsazo.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the watch's Health Services profile provider
 * (content://com.google.android.wearable.healthservices/profile_info): one profile row; update
 * merges the given values, query returns the asked columns (null where unset).
 */
public class HealthServicesProvider extends ContentProvider {
  public static final String AUTHORITY = "com.google.android.wearable.healthservices";
  private final Map<String, Object> profile = new HashMap<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    String[] columns = projection != null ? projection : profile.keySet().toArray(new String[0]);
    MatrixCursor cursor = new MatrixCursor(columns, 1);
    Object[] row = new Object[columns.length];
    for (int i = 0; i < columns.length; i++) {
      row[i] = profile.get(columns[i]);
    }
    cursor.addRow(row);
    return cursor;
  }

  @Override
  public synchronized int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    for (String key : values.keySet()) {
      profile.put(key, values.get(key));
    }
    return 1;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}
