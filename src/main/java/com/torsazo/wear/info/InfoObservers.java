/*
 * Builds the change URIs that the info helpers share, and wraps observer registration and change
 * notification on them.
 */
package com.torsazo.wear.info;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * The change URIs of the watch's info: content://com.torsazo.wear.info/&lt;table&gt;/&lt;key&gt;.
 */
final class InfoObservers {
  private static final String BASE = "content://com.torsazo.wear.info/";

  private InfoObservers() {
  }

  static Uri uri(String table, String key) {
    return Uri.parse(BASE + table + "/" + key);
  }

  static void register(Context context, String table, String key, ContentObserver observer) {
    // false: the observer wants this exact URI, not URIs below it.
    context.getContentResolver().registerContentObserver(uri(table, key), false, observer);
  }

  static void unregister(Context context, ContentObserver observer) {
    context.getContentResolver().unregisterContentObserver(observer);
  }

  static void notifyChange(Context context, String table, String key) {
    context.getContentResolver().notifyChange(uri(table, key), null);
  }
}
