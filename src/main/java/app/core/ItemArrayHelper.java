/*
 * Abstracts typed array creation, item lookup, a tag and size.
 */
package app.core;

public interface ItemArrayHelper<T> {

    T newArray(int size);

    int indexOf(T item);

    String getTag();

    int size();
}
