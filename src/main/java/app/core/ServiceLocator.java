/*
 * Holds one shared Store and one Cache2, both created when the class loads.
 */
package app.core;

/**
 * Service Locator.
 */

public final class ServiceLocator {
    public static ServiceLocator instance;

    public final Store first;
    public final Cache2 second;

    static {
        ServiceLocator locator = new ServiceLocator();
        // The instance is published and read under the class lock, so getInstance returns it fully
        // constructed.
        synchronized (ServiceLocator.class) {
            instance = locator;
        }
    }

    public ServiceLocator() {
        this.first = new Store();
        this.second = new Cache2();
    }

    public static ServiceLocator getInstance() {
        synchronized (ServiceLocator.class) {
            return instance;
        }
    }

    /**
     * getFirst and getSecond both go through the shared instance, not through any separately
     * constructed locator.
     */
    public static Store getFirst() {
        return getInstance().first;
    }

    public static Cache2 getSecond() {
        return getInstance().second;
    }
}
