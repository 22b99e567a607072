package app.core;

/**
 * Hears the route of a tracking session (see TrackingCallback).
 */
public interface RouteListener {
}
