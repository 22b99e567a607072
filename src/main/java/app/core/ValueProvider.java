/*
 * Looks up a value by string key and returns it as an untyped Object.
 */
package app.core;

public interface ValueProvider
{
    Object get(final String key);
}
