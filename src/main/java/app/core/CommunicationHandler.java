/*
 * Android Handler that turns message codes into calls on a CommunicationListener. The listener is
 * held weakly, so the handler does not keep it alive, and messages that arrive after it has been
 * collected are dropped.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.qualcomm.qti.gaiaclient.core.bluetooth.communication.CommunicationError;

import java.lang.ref.WeakReference;

public class CommunicationHandler extends Handler {

    public final WeakReference<CommunicationListener> listenerRef;

    public CommunicationHandler(CommunicationListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        CommunicationListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        // Only codes 0, 1, 3 and 4 are handled; any other code, 2 included, is ignored.
        switch (msg.what) {
            case 0:
                listener.onConnectionReady();
                break;
            case 1:
                listener.onInitialisationComplete();
                break;
            case 4:
                listener.onError(CommunicationError.CONNECTION_LOST);
                break;
            case 3:
                listener.onError(CommunicationError.INITIALISATION_FAILED);
                break;
        }
    }
}
