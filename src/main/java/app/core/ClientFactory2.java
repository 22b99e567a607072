/*
 * Builds the client for this API: each createClient call returns a new ApiClientImpl built from
 * the given context, looper, config and callbacks, with null as its final argument.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory2 extends ApiClient7.ClientBuilder {
    @Override
    public final ApiClient7.Client createClient(Context context, Looper looper, ClientConfig config, Object options,
                                                ApiClientBase.ConnectionCallbacks connectionCallbacks,
                                                ApiClientBase.ConnectionFailedListener failedListener) {
        return new ApiClientImpl(context, looper, config, connectionCallbacks, failedListener, null);
    }
}
