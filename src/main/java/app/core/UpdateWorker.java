package app.core;

/** Checks for and fetches updates of one kind. */
public interface UpdateWorker {
    void checkUpdate();

    void cancel();
}
