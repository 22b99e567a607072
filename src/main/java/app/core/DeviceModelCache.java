package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device models of each device type, as the device managers last reported them.
 */
public final class DeviceModelCache {

    private static Map<String, List<DeviceModel>> models = Collections.emptyMap();

    public static synchronized void update(Map<String, List<DeviceModel>> deviceTypes) {
        models = new HashMap<>(deviceTypes);
    }

    public static synchronized Map<String, List<DeviceModel>> get() {
        return models;
    }
}
