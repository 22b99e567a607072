/*
 * Performs one remote invocation on a ClientImpl for a typed request, reporting through status and
 * response callbacks; may throw RemoteException.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface RemoteCall<T> {
    void invoke(ClientImpl service, ResultCallback4<Status> callback, T request, ResponseCallback2<T> response) throws RemoteException;
}
