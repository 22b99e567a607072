/*
 * A builder hook that turns the generic client parameters into a ServiceClient, passing along the
 * looper, settings and connection callbacks.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

public final class ConnectionClientFactory extends ApiClient7.ClientBuilder
{

    public ConnectionClientFactory()
    {
    }

    @Override
    public final ApiClient7.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ApiClientBase.ConnectionCallbacks b1, 
            ApiClientBase.ConnectionFailedListener c1)
    {
        // The options object must be a ServiceClientOptions, or this cast throws
        // ClassCastException.
        return new ServiceClient(context, looper, clientSettings, (ServiceClientOptions)obj, b1, c1);
    }
}
