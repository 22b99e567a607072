package app.core;

/**
 * Told when the translation's recording over the earbuds (HFP) starts and stops.
 */
public interface SyncTask {
    void start();

    void stop();
}
