/*
 * Callbacks reporting a successful connection with its scopes, or a failure.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

public interface ConnectionListener
{

    void onConnected(ConnectionClient connectionClient, Set<Scope> scopes);

    void onConnectionFailed(ConnectionResult result);
}
