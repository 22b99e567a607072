/*
 * Base for API calls whose outcome is delivered through an ApiTask2: subclasses do the remote work
 * in doExecute, and failures are set as exceptions on completionSource.
 */
package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public abstract class TaskApiCall<T> extends ApiCall2 {

  public final ApiTask2<T> completionSource;

  public TaskApiCall(int methodStrategy, ApiTask2<T> completionSource) {
    super(methodStrategy);
    this.completionSource = completionSource;
  }

  @Override
  public final void run(ApiClient<?> client) throws DeadObjectException {
    try {
      doExecute(client);
    } catch (DeadObjectException e) {
      Status status = toStatus(e);
      onFailure(status);
      throw e;
    } catch (RemoteException e) {
      Status status = toStatus(e);
      onFailure(status);
    } catch (RuntimeException e) {
      onException(e);
    }
  }

  public abstract void doExecute(ApiClient<?> client) throws RemoteException;

  @Override
  public void onFailure(Status status) {
    completionSource.setException(new ApiException(status));
  }

  public void onException(RuntimeException exception) {
    completionSource.setException(exception);
  }

}
