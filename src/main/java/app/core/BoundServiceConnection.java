/*
 * ServiceConnection that hands a bound service to its ButtonController owner and notifies the
 * owner once the service's connect call succeeds.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class BoundServiceConnection implements ServiceConnection {
    public final ButtonController owner;
    public BoundServiceConnection(ButtonController outer) {
        owner = outer;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        StringBuilder builder = new StringBuilder();
        builder.append(ButtonController.getName()).append(".onServiceConnected");
        // The binder must be a ServiceBinder, or this cast throws.
        owner.service = ((ServiceBinder) service).service;

        // onServiceBound runs only when connect returns true.
        if (owner.service.connect(new ConnectCallback(this))) {
            ButtonController.onServiceBound(owner);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Clears the owner's service field so it no longer points at the disconnected service.
        owner.service = null;
    }
}
