/*
 * Adapts a GoogleApiClientImpl to ClientConnection: connection state is read from the client, and
 * the connection hint is always null.
 */
package app.core;

import android.os.Bundle;

public final class ClientConnectionAdapter implements ClientConnection {
    public GoogleApiClientImpl client;

    public ClientConnectionAdapter(GoogleApiClientImpl client) {
        this.client = client;
    }

    @Override
    public final boolean isConnected() {
        return client.isConnectedInternal();
    }

    @Override
    public final Bundle getConnectionHint() {
        return null;
    }
}
