/*
 * Marker interface that adds nothing to the java.util.Map contract.
 */
package app.core;

import java.util.Map;

public interface ExtendedMap<T,R> extends Map<T,R> {
}
