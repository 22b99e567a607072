/*
 * Exposes the most recent stored weather reading to other apps as a read-only content provider
 * that answers every query with a one-row cursor. query loads the record stored under a fixed key,
 * then fills twelve columns in a fixed order from it, the stored update time, the saved address
 * and a description looked up from the background code. Insert, update and delete only log a
 * warning and change nothing.
 */
package com.torsazo.companion.aw.weather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Pair;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.aw.weather.model.WeatherRecord;

public class WeatherDataProvider extends ContentProvider {

  /**
   * Column order must match the row indexes filled in query; a new column needs a matching index
   * there.
   */
  private static final String[] columnNames = new String[]{"time", "temp", "address",
      "location", "maxtemp", "mintemp", "pm25", "weather", "sunset", "sunrise", "unit",
      "weatherBg"};

  /**
   * The update service calls notifyChange on this URI after saving new data, so observers
   * registered here learn of each refresh.
   */
  public static final Uri contentUri = Uri.parse("content://com.torsazo.provider.weather");

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    Context thisContext = getContext();
    // Without a context the store cannot be opened, so the query returns a null cursor.
    if (thisContext == null) {
      LogUtil.w("WeatherDataProvider", "#getContext() return null when #query()");
      return null;
    }
    WeatherStore mWeatherStore = WeatherStore.getInstance(thisContext);
    WeatherRecord weatherRecord = mWeatherStore.getRecord("Provider");
    // A missing record or missing data gives a null cursor, not an empty one, so callers must
    // check for null.
    if (weatherRecord == null || weatherRecord.data == null) {
      return null;
    }
    WeatherRecord.WeatherData data = weatherRecord.data;
    final Pair<String, String> descAndCloudType =
        WeatherStore.getWeatherPair(getContext(), data.getWeatherBg());
    String[] row = new String[columnNames.length];
    // The update service stores System.currentTimeMillis() here, so this is epoch milliseconds as
    // text.
    row[0] = String.valueOf(WeatherPrefs.getUpdateTime(thisContext));
    row[1] = data.getTemp();
    row[2] = LocationStore.getInstance(getContext()).getAddress(false);
    row[3] = data.getLocation();
    row[4] = data.getMaxTemp();
    row[5] = data.getMinTemp();
    row[6] = String.valueOf(data.getPm25());
    // Only the first half of the pair is exposed; the second is ignored.
    row[7] = descAndCloudType.first;
    row[8] = data.getSunset();
    row[9] = data.getSunrise();
    row[10] = data.getUnit();
    row[11] = data.getWeatherBg();
    // Capacity 1 because exactly one row is ever added.
    MatrixCursor matrixCursor = new MatrixCursor(columnNames, 1);
    matrixCursor.addRow(row);
    return matrixCursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues contentValues) {
    LogUtil.w("WeatherDataProvider", "#insert() not supported");
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
    LogUtil.w("WeatherDataProvider", "#update() not supported");
    return 0;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    LogUtil.w("WeatherDataProvider", "#delete() not supported");
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}
