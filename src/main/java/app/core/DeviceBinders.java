/*
 * Holds one replaceable default DeviceBinder that acts directly on the GoogleApiClient passed to
 * it.
 */
package app.core;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The binder of the paired watch.
 */
public final class DeviceBinders {
    /**
     * Public and not final, so it can be swapped at runtime.
     */
    public static DeviceBinder deviceBinder = new DeviceBinder() {
        @Override
        public void release(GoogleApiClient client) {
            // release disconnects only a client that is connected, while disconnect always
            // disconnects and reconnects when asked to.
            if (client.isConnected()) {
                client.disconnect();
            }
        }

        @Override
        public void disconnect(GoogleApiClient client, boolean reconnect) {
            client.disconnect();
            if (reconnect) {
                client.connect();
            }
        }
    };

    private DeviceBinders() {
    }
}
