/*
 * Sends a conditional user property to the measurement service's client. With no client it logs
 * and returns without calling finishRequest. When fromService is set, it hands the work to the
 * service's sendConditionalProperty. Otherwise it calls the client directly: setPropertyWithEvent
 * when secondaryProperty's b field is empty, else setProperty alone. finishRequest runs after
 * either branch.
 */
package app.core;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.zzcif;
import com.google.android.gms.internal.zzcii;

/**
 * Runnable that sends the conditional property to the service.
 */
public final class ConditionalPropertySender implements Runnable {
    public boolean               fromService;
    public zzcii             property;
    public zzcif             event;
    public boolean               hasEvent;
    public AppMeasurementService service;
    public zzcii secondaryProperty;

    public ConditionalPropertySender(AppMeasurementService service, boolean fromService, boolean hasEvent,
                                     zzcii property,
                                     zzcif event, zzcii secondaryProperty) {
        this.service = service;
        this.fromService = fromService;
        this.hasEvent = hasEvent;
        this.property = property;
        this.event = event;
        this.secondaryProperty = secondaryProperty;
    }

    @Override
    public final void run() {
        MeasurementServiceClient client = AppMeasurementService.getServiceClient(service);
        // Early return: finishRequest is skipped only on this path.
        if (client == null) {
            service.monitor().error().log("Discarding data. Failed to send conditional user property to service");
            return;
        }
        if (this.fromService) {
            // When hasEvent is true the property is replaced by null, so only the event is
            // forwarded.
            service.sendConditionalProperty(client, this.hasEvent ? null : property, event);
        } else {
            try {
                // secondaryProperty is dereferenced here, so it must be non-null on this branch;
                // TextUtils.isEmpty counts both null and "" as empty.
                if (TextUtils.isEmpty(this.secondaryProperty.b)) {
                    client.setPropertyWithEvent(property, event);
                } else {
                    client.setProperty(property);
                }
            } catch (RemoteException e) {
                // The RemoteException is logged and swallowed, so control still reaches
                // finishRequest.
                service.monitor().error().logValue("Failed to send conditional user property to the service", e);
            }
        }
        AppMeasurementService.finishRequest(service);
    }
}
