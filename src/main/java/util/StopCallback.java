package util;

/**
 * How SleepServiceController stops the running player service.
 */
public interface StopCallback {
    void onStop();
}
