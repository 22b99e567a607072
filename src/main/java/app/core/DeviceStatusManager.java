/*
 * Keeps one shared list of listeners and calls each of them when notifyDeviceStatusChanged runs,
 * which DeviceRepository does after every change to its device list.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners that a device was bound, removed or changed state.
 */
public class DeviceStatusManager {

    public interface Listener {
        void onDeviceStatusChanged();
    }

    private static final DeviceStatusManager INSTANCE = new DeviceStatusManager();

    private final List<Listener> listeners = new ArrayList<>();

    public static DeviceStatusManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        // A listener added twice is kept once, so it hears each change only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyDeviceStatusChanged() {
        // Loops over a copy, so a listener may add or remove listeners while being called.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDeviceStatusChanged();
        }
    }
}
