package com.torsazo.ticpod.ble.fastble.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 简单的LRU算法类  参考{@link LinkedHashMap}
 */
public class SimpleBleLruMap<K, V> extends LinkedHashMap<K, V> {
  private static final long serialVersionUID = 7681562339078287737L;
  private int maxSize;

  public SimpleBleLruMap(int maxSize) {
    // Access order is true, so get and put move an entry to the end, and the eldest entry is the
    // least recently used.
    super(0, .75f, true);
    this.maxSize = maxSize;
  }

  @Override
  public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
    // After an insert pushes the size above maxSize, the single eldest entry is evicted.
    return size() > maxSize;
  }
}
