/*
 * Defines a stub whose load method always throws a NullPointerException, whatever key it is given.
 */
package app.core;

public class PlaceholderStub {

    public final String load(String key) {
        throw null;
    }
}
