/*
 * Base for service clients that always require sign-in and pass requested scopes through
 * ScopeUtils.filterScopes. They require Google Play services unless ClientChecks reports them
 * optional for the context. Constructor arguments go to ServiceClient with the config moved ahead
 * of the callbacks.
 */
package app.core;

import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public abstract class ScopedGmsClient<T extends IInterface> extends ServiceClient<T> {
    public ScopedGmsClient(Context context, Looper looper, int serviceId,
                           ApiClientBase.ConnectionCallbacks connectionCallbacks,
                           ApiClientBase.ConnectionFailedListener failedListener, ClientConfig config) {
        super(context, looper, serviceId, config, connectionCallbacks, failedListener);
    }

    @Override
    public final boolean requiresSignIn() {
        return true;
    }

    @Override
    public final Set<Scope> validateScopes(Set<Scope> set) {
        return ScopeUtils.filterScopes(set);
    }

    @Override
    public final boolean requiresGooglePlayServices() {
        return !ClientChecks.isPlayServicesOptional(getContext());
    }
}
