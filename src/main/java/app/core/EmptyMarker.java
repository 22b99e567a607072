/*
 * Marker interface whose shared EMPTY constant is an anonymous instance with no members.
 */
package app.core;

public interface EmptyMarker {

    EmptyMarker EMPTY = new EmptyMarker() {

    };
}
