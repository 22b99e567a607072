/*
 * Loads a T or throws IOException; factories make a loader from a T.
 */
package app.core;

import java.io.IOException;

public interface Loader<T> {
    T load() throws IOException;

    void release();

    interface LoaderFactory<T> {
        Loader<T> createLoader(T result);

        Class<T> getResultClass();
    }
}
