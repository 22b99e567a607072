/*
 * Holds one eagerly created ServiceLocator that the static getter returns to all callers.
 */
package app.core;

public class ServiceLocatorHolder {
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }
}
