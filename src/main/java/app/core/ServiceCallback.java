/*
 * Binder interface for connect and disconnect notifications; both may throw RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {

    public abstract void onConnected() throws RemoteException;

    public abstract void onDisconnected() throws RemoteException;
}
