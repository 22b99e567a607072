/*
 * Holds an empty static prepare(), and calling it has no effect.
 */
package app.core;

public final class Noop {

    public static void prepare() {
    }
}
