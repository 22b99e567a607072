/*
 * Gives a data item key and an id, both strings.
 */
package app.core;

public interface DataItemRef {
    String getDataItemKey();

    String getId();
}
