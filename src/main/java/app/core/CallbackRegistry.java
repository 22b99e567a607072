/*
 * Lets callers register and unregister RegistryCallback listeners.
 */
package app.core;

public interface CallbackRegistry {

    void addListener(RegistryCallback callback);

    void removeListener(RegistryCallback callback);
}
