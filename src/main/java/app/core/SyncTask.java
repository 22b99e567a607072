package app.core;

/**
 * Work that runs alongside a speech session of the earbuds (started and stopped with it).
 */
public interface SyncTask {
    void start();

    void stop();
}
