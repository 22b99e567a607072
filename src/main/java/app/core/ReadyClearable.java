/*
 * A contract with two methods: a boolean isReady() query and a no-argument clear().
 */
package app.core;

public interface ReadyClearable {
    boolean isReady();

    void clear();
}
