package app.core;

/**
 * Where upgrade listeners register with the GAIA client.
 */
public interface ObserverRegistry {

    void register(UpgradeListener listener);

    void unregister(UpgradeListener listener);
}
