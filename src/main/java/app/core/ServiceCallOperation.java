/*
 * Remote call operation. doExecute hands the service a callback stub bound to this operation, plus
 * the call's argument. On failure, the Status itself serves as the Result.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;

public final class ServiceCallOperation extends StatusResultOperation2 {
   public ServiceCallOperation(ApiClientBase client) {
      super(client);
   }

   @Override
   public final Result createFailedResult(Status status) {
      return status;
   }

   @Override
   public final void doExecute(ApiClient7.Client client) throws RemoteException {
      ApiCall call = (ApiCall)client;
      ((ApiService)call.getService()).invoke(new ApiCallbackStub(this), call.getServiceArgument());
   }
}
