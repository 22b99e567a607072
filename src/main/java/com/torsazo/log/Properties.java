package com.torsazo.log;

import java.util.HashMap;

/**
 * Extra key/value pairs sent with a tracking event.
 */
public class Properties extends HashMap<String, Object> {

  public Properties putValue(String key, Object value) {
    put(key, value);
    return this;
  }
}
