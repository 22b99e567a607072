package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the messages a kids watch sends back (through the cloud's push records) to the screens
 * that wait for them; nodeId is the kid's id.
 */
public class KidsMessageDispatcher {
    private static final KidsMessageDispatcher INSTANCE = new KidsMessageDispatcher();

    public final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public interface MessageListener {
        void onMessageReceived(String nodeId, String path, String data);
    }

    public static KidsMessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(MessageListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(String nodeId, String path, String data) {
        for (MessageListener listener : listeners) {
            listener.onMessageReceived(nodeId, path, data);
        }
    }
}
