package app.core;

/**
 * Hears the track of a tracking session (see TrackingCallback).
 */
public interface TrackListener {
}
