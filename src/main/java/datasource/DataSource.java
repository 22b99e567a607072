package datasource;

import ii.DataLoader;

/**
 * A {@link DataLoader} that answers {@link DataListener#onDataUpdated}.
 */
public abstract class DataSource<T> extends DataLoader<T> {
}
