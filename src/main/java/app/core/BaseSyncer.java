package app.core;

import com.torsazo.health.common.data.db.DbSyncAccessor;

import java.util.List;

/**
 * Writes synced records of type R as values V through the store accessor.
 */
public abstract class BaseSyncer<K, V, R> {
    public final DbSyncAccessor<K, V> accessor;

    protected BaseSyncer(DbSyncAccessor<K, V> accessor) {
        this.accessor = accessor;
    }

    public abstract void sync(List<R> records);
}
