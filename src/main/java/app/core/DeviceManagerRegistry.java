package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The device managers of the app, in the order they were registered at start; the device tab shows
 * their cards in this order.
 */
public class DeviceManagerRegistry {

    private static final DeviceManagerRegistry INSTANCE = new DeviceManagerRegistry();

    private final List<DeviceManager> deviceManagers = new ArrayList<>();

    public static DeviceManagerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(DeviceManager manager) {
        if (!deviceManagers.contains(manager)) {
            deviceManagers.add(manager);
            DeviceStatusManager.getInstance().notifyDeviceStatusChanged();
        }
    }

    public void unregister(DeviceManager manager) {
        if (deviceManagers.remove(manager)) {
            DeviceStatusManager.getInstance().notifyDeviceStatusChanged();
        }
    }

    public List<DeviceManager> getDeviceManagers() {
        return new ArrayList<>(deviceManagers);
    }
}
