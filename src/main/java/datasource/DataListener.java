package datasource;

import ii.DataLoader;

/**
 * A screen that shows what a {@link DataSource} loads for it.
 */
public interface DataListener<T> extends ii.DataListener<T> {
    void onDataUpdated(DataSource<T> source, T data);

    @Override
    default void onDataChanged(DataLoader<T> loader, T data) {
        onDataUpdated((DataSource<T>) loader, data);
    }
}
