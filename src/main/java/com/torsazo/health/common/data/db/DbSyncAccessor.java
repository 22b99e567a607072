package com.torsazo.health.common.data.db;

import java.util.List;

/**
 * Where synced values (V, keyed by K) are written; flush tells the readers once a sync is done.
 */
public interface DbSyncAccessor<K, V> {
    void saveAll(List<V> values);

    void flush();
}
