package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification listeners of the registered device families (DeviceManager.getNotificationListener),
 * in registry order.
 */
public final class NotificationListenerRegistry {
    private static final NotificationListenerRegistry INSTANCE = new NotificationListenerRegistry();

    public static NotificationListenerRegistry getInstance() {
        return INSTANCE;
    }

    public List<BaseNotificationListener> getAllListeners() {
        return getListeners(false);
    }

    /**
     * @param boundOnly only the listeners of families with a bound device
     */
    public List<BaseNotificationListener> getListeners(boolean boundOnly) {
        List<BaseNotificationListener> listeners = new ArrayList<>();
        for (DeviceManager manager : DeviceManagerRegistry.getInstance().getDeviceManagers()) {
            BaseNotificationListener listener = manager.getNotificationListener();
            if (listener != null && !listeners.contains(listener) && (!boundOnly || manager.isAdded())) {
                listeners.add(listener);
            }
        }
        return listeners;
    }
}
