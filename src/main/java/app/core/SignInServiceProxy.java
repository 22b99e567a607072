/*
 * Client-side binder proxy for the service descriptor passed to ProxyBase. Each method obtains a
 * request parcel, writes the callback as a binder and then the options, and sends the parcel.
 * silentSignIn uses transaction code 101, signOut 102 and revokeAccess 103.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * {@link ApiService2} proxy.
 */
public final class SignInServiceProxy extends ProxyBase implements ApiService2 {

  public SignInServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
  }

  @Override
  public final void silentSignIn(SignInCallback callback, GoogleSignInOptions options)
          throws RemoteException {
    Parcel data = obtainRequest();
    // The callback must be written before the options, in the order the receiving service reads
    // them.
    ParcelWriter.writeBinder(data, callback);
    ParcelWriter.writeParcelable(data, options);
    sendTransaction(101, data);
  }

  @Override
  public final void revokeAccess(SignInCallback callback, GoogleSignInOptions options) throws RemoteException {
    Parcel data = obtainRequest();
    ParcelWriter.writeBinder(data, callback);
    ParcelWriter.writeParcelable(data, options);
    sendTransaction(103, data);
  }

  @Override
  public final void signOut(SignInCallback callback, GoogleSignInOptions options) throws RemoteException {
    Parcel data = obtainRequest();
    ParcelWriter.writeBinder(data, callback);
    ParcelWriter.writeParcelable(data, options);
    sendTransaction(102, data);
  }
}
