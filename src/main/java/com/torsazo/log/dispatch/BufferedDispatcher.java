package com.torsazo.log.dispatch;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects tracking events and writes them out in batches of BATCH_SIZE, one JSON line per event
 * in the log under the tag "BufferedDispatcher". flush() writes a partial batch at once.
 */
public class BufferedDispatcher {
  public static final int BATCH_SIZE = 20;
  private static final String TAG = "BufferedDispatcher";
  private static BufferedDispatcher instance;

  private final List<Map<String, Object>> buffer = new ArrayList<>();

  public static synchronized BufferedDispatcher getInstance() {
    if (instance == null) {
      instance = new BufferedDispatcher();
    }
    return instance;
  }

  public synchronized void dispatch(Map<String, Object> event) {
    buffer.add(event);
    if (buffer.size() >= BATCH_SIZE) {
      flush();
    }
  }

  public synchronized void flush() {
    for (Map<String, Object> event : buffer) {
      Log.i(TAG, new JSONObject(event).toString());
    }
    buffer.clear();
  }
}
