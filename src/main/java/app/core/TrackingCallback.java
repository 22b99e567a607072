/*
 * Callback contract for a tracking component: reset, enable, query activity, attach track and
 * route listeners, and start/stop events.
 */
package app.core;

public interface TrackingCallback {

    void reset();

    void setEnabled(boolean enabled);

    boolean isActive();

    void setTrackListener(TrackListener listener);

    void addTrackListener(TrackListener listener);

    void setRouteListener(RouteListener listener);

    void onStart();

    void onStop();
}
