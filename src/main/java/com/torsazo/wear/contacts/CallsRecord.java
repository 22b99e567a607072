package com.torsazo.wear.contacts;

import com.google.android.gms.wearable.DataMap;

/**
 * A recent call: number, CallLog type, time and cached name.
 */
public class CallsRecord {
  public String number;
  public int type;
  public long date;
  public String name;

  public static void encodeToDataMap(CallsRecord record, DataMap map) {
    map.putString("number", record.number);
    map.putInt("type", record.type);
    map.putLong("date", record.date);
    map.putString("name", record.name != null ? record.name : "");
  }

  /** Null when the map holds no call. */
  public static CallsRecord decodeFromDataMap(DataMap map) {
    if (map == null || !map.containsKey("number")) {
      return null;
    }
    CallsRecord record = new CallsRecord();
    record.number = map.getString("number");
    record.type = map.getInt("type");
    record.date = map.getLong("date");
    record.name = map.getString("name");
    return record;
  }
}
