package app.core;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the phone's link to the paired watch over the Wearable client.
 */
public interface DeviceBinder {
    /** Lets go of the link to the watch. */
    void release(GoogleApiClient client);

    /** Drops the connection; with reconnect, connects again. */
    void disconnect(GoogleApiClient client, boolean reconnect);
}
