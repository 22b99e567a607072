/*
 * Generic contract pairing a supplier of values with a predicate that accepts or rejects them.
 */
package app.core;

public interface FilteredSource<T> {

    T provide();

    boolean accept(T device);
}
