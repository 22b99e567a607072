/*
 * A task that holds its client only weakly; when run, it passes the client to
 * GoogleApiClientImpl.onTaskExecuted, and does nothing if the client has been collected.
 */
package app.core;

import java.lang.ref.WeakReference;

public final class WeakRunnable extends Task {

    public WeakReference<GoogleApiClientImpl> ref;

    public WeakRunnable(GoogleApiClientImpl client) {
        ref = new WeakReference<>(client);
    }

    @Override
    public final void execute() {
        GoogleApiClientImpl client = ref.get();
        if (client == null) {
            return;
        }
        GoogleApiClientImpl.onTaskExecuted(client);
    }
}
