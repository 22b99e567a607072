package ii;

/**
 * A screen that shows what a {@link DataLoader} loads for it.
 */
public interface DataListener<T> {
    /** The data loaded for the listener's current date; null when there is none. */
    void onDataChanged(DataLoader<T> loader, T data);
}
