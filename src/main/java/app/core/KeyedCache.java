/*
 * Stores an entry and an integer level per string key in two maps, which put fills together.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link CacheContract} for storing entries with respect to a certain key.
 */
public class KeyedCache implements CacheContract {
    public Map<String, CacheEntry> entries;
    public Map<String, Integer> levels;

    public KeyedCache() {
        entries = new HashMap<>();
        levels = new HashMap<>();
    }

    public CacheEntry getEntry(String key) {
        return entries.get(key);
    }

    public void put(String key, CacheEntry entry, int level) {
        // A null entry is ignored, so any earlier entry and its level stay in place.
        if (entry == null) return;

        entries.put(key, entry);
        levels.put(key, level);
    }

    public int getLevel(String key) {
        // Only call this for a present key, because a missing key gives null, and unboxing null
        // throws NullPointerException.
        return levels.get(key);
    }

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }
}
