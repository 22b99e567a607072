/*
 * Plugs into the ApiClient7 builder so that each built client is a ServiceClient. The options
 * argument is ignored, and both listeners are passed through.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends ApiClient7.ClientBuilder {
  @Override
  public final ApiClient7.Client buildClient(Context context, Looper looper, ConnectionSettings settings, Object options, ApiClientBase.ConnectionListener connectionListener, ApiClientBase.FailureListener failureListener) {
    return new ServiceClient(context, looper, settings, connectionListener, failureListener);
  }
}
