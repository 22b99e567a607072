package app.core;

import com.google.android.gms.wearable.internal.zzfe;

public final class MessageReceivedRunnable implements Runnable {

    /** The listener to which this task dispatches. */
    public WearableListenerBase.ListenerBinder listener;

    /** The message dispatched to the listener. */
    public zzfe message;

    public MessageReceivedRunnable(WearableListenerBase.ListenerBinder listener, zzfe message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        // listener.owner is read when run() executes, not at construction.
        this.listener.owner.onMessageReceived(message);
    }
}
