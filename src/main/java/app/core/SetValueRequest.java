/*
 * Queues a request that hands a value and its wrapped listener holder to a remote call when the
 * client runs it.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;

public final class SetValueRequest<T> extends UriRequestBase {
  public T value;
  public RemoteCall<T> callback;
  public ResponseCallback2<T> holder;

  public SetValueRequest(ApiClientBase client, T value, ResponseCallback2<T> holder, RemoteCall<T> callback) {
    super(client);
    Preconditions3.checkNotNull(value);
    this.value = value;
    Preconditions3.checkNotNull(holder);
    this.holder = holder;
    Preconditions3.checkNotNull(callback);
    this.callback = callback;
  }

  public static <T> PendingCall<Status> enqueue(ApiClientBase client, RemoteCall<T> callback, T value) {
    // The value is wrapped into the holder before the request is built, and the constructor
    // rejects any null argument.
    ResponseCallback2 holder = client.wrapListener(value);
    return client.execute(new SetValueRequest(client, value, holder, callback));
  }

  /**
  * @throws RemoteException
  */
  @Override
  public final void doExecute(ApiClient7.BaseClient client) throws RemoteException {
    this.callback.call((ClientImpl) client, this, this.value, this.holder);
    // Both fields are cleared after the call, and also on failure, so the request lets go of the
    // value and holder once it is done.
    this.value = null;
    this.holder = null;
  }

  @Override
  public final Result createFailedResult(Status status) {
    this.value = null;
    this.holder = null;
    // The failure Status is itself returned as the Result.
    return status;
  }
}
