package app.core;

/**
 * Hears the band module's events by name.
 */
public interface EventListener {
    void onEvent(String event, Object data);
}
