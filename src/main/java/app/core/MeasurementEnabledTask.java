/*
 * Runnable that delivers stored settings to a measurement service binder. It fetches the binder
 * from its owner, logs an error and stops if none is available, and otherwise sends the settings
 * and then reports the finished call back to the owner. A RemoteException from the send is logged
 * rather than rethrown.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.internal.zzcif;

public final class MeasurementEnabledTask implements Runnable {
    public MeasurementService owner;

    public zzcif settings;

    public MeasurementEnabledTask(MeasurementService owner, zzcif manager) {
        this.owner = owner;
        this.settings = manager;
    }

    @Override
    public final void run() {
        MeasurementServiceBinder binder = MeasurementService.getServiceBinder(owner);
        if (binder == null) {
            owner.getLogger().error().log("Failed to send measurementEnabled to service");
            return;
        }
        try {
            binder.sendMeasurementEnabled(this.settings);
            // Reached only when the send did not throw, so the completion callback is skipped on a
            // remote failure.
            MeasurementService.onServiceCallDone(owner);
        } catch (RemoteException e) {
            owner.getLogger().error().log("Failed to send measurementEnabled to the service", e);
        }
    }
}
