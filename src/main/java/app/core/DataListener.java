package app.core;

/**
 * Hears when data of type T is loading and when new data is ready to show.
 */
public interface DataListener<T> {

    /**
     * true while a load is running; false once new data can be read.
     */
    void setLoadingIndicator(boolean active);
}
