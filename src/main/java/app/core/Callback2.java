/*
 * Callback with a single update method that takes three ints and a boolean flag.
 */
package app.core;

public interface Callback2 {

    void update(int dt, int fStart, int op, boolean fromInit);
}
