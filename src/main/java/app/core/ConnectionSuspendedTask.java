/*
 * Forwards a suspended-connection callback from BaseConnectionTask to the stored listener, always
 * passing a cause value of 1.
 */
package app.core;

public final class ConnectionSuspendedTask extends BaseConnectionTask {
    public ConnectionSuspendedListener listener;

    public ConnectionSuspendedTask(ConnectionSuspendedListener connectionSuspendedListener, ApiClient6 apiClient6) {
        super(apiClient6);
        this.listener = connectionSuspendedListener;
    }

    @Override
    public final void onConnectionSuspended() {
        this.listener.onConnectionSuspended(1);
    }
}
