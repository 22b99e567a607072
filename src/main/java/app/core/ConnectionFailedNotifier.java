package app.core;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.ConnectionResult;

/**
 * Runnable that invokes a connection failed callback.
 */
public final class ConnectionFailedNotifier implements Runnable {
    /**
     * Listener to notify of the connection failed callback.
     */
    public GoogleApiClient.OnConnectionFailedListener mListener;

    /**
     * Result to notify listener of.
     */
    public ConnectionResult mResult;

    /**
     * The listener must be non-null. run() calls it on whatever thread executes this Runnable.
     */
    public ConnectionFailedNotifier(GoogleApiClient.OnConnectionFailedListener listener, ConnectionResult result) {
        mListener = listener;
        mResult = result;
    }

    @Override
    public final void run() {
        mListener.onConnectionFailed(mResult);
    }
}
