package com.torsazo.health.companion.system;

/**
 * The watches the health screens know about.
 */
public final class WearDevices {
    private WearDevices() {
    }

    /** A bound watch: its model name as the watch reports it. */
    public static class DeviceInfo {
        public final String model;

        public DeviceInfo(String model) {
            this.model = model;
        }
    }
}
