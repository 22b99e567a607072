/*
 * Runnable that delivers one measurement event to the service client obtained from host. With
 * direct set, it passes event (or null when nullifyEvent is set) and eventParams to
 * host.sendEvent. Otherwise it calls logEvent, or logEventForApp with the host's log tag when
 * appId is non-empty, and logs any RemoteException. With no client the event is discarded and
 * afterServiceCall is not reached.
 */
package app.core;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.zzcif;
import com.google.android.gms.internal.zzcix;

public final class EventSendTask implements Runnable {
  public zzcix event;
  public zzcif eventParams;
  public String appId;
  public boolean direct;
  public boolean nullifyEvent;

  public EventSendTask(MeasurementServiceHost host, boolean direct,
      boolean nullifyEvent, zzcix event,
      zzcif eventParams, String appId) {
    this.host = host;
    this.direct = direct;
    this.nullifyEvent = nullifyEvent;
    this.event = event;
    this.eventParams = eventParams;
    this.appId = appId;
  }

  @Override
  public final void run() {
    MeasurementServiceClient client = MeasurementServiceHost.getServiceClient(host);
    if (client == null) {
      host.monitor().error().log("Discarding data. Failed to send event to service");
      return;
    }

    if (direct) {
      host.sendEvent(client, nullifyEvent ? null : event,
          eventParams);
    } else {
      try {
        if (TextUtils.isEmpty(this.appId)) {
          client.logEvent(event, eventParams);
        } else {
          client.logEventForApp(event, this.appId, host.monitor().getLogTag());
        }
      } catch (RemoteException exception) {
        host.monitor().error().log(
            "Failed to send event to the service", exception);
      }
    }

    MeasurementServiceHost.afterServiceCall(host);
  }

  /**
   * Supplies the client, the monitor and sendEvent. It is set by the constructor even though it is
   * declared last.
   */
  public MeasurementServiceHost host;
}
