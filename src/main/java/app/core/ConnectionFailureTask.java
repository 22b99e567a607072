/*
 * Packages a failed ConnectionResult with a client, so that running the task hands that client's
 * owner and the result to ConnectionResultHandler.onConnectionFailed; the other client goes only
 * to the superclass.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureTask extends BaseConnectionTask {
   public ConnectionResult result;
   public ApiClient2 client;


    public ConnectionFailureTask(ApiClient2 client, ApiClient6 apiClient, ConnectionResult result) {
      super(apiClient);
      this.client = client;
      this.result = result;
   }

   @Override
   public final void run() {
      ConnectionResultHandler.onConnectionFailed(this.client.owner, this.result);
   }
}
