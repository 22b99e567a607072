package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the network events of the current recognition (connect, ready, partial, result, error
 * codes) and logs them when it is released.
 */
public class NetworkMonitor {
    public static final NetworkMonitor instance = new NetworkMonitor();
    public volatile Monitor monitor;

    public static NetworkMonitor getInstance() {
        return instance;
    }

    /** Starts recording a new recognition. */
    public void start() {
        monitor = new Monitor();
    }

    /** The recording in progress, or null. */
    public Monitor getMonitor() {
        return monitor;
    }

    /** Ends the recording in progress and logs it. */
    public void release() {
        Monitor current = monitor;
        monitor = null;
        if (current != null) {
            SpeechLogger.debug("[SpeechSDK]NetworkMonitor", current.toString());
        }
    }

    public static class Monitor {
        public final long startTime = System.currentTimeMillis();
        public final List<String> events = new ArrayList<>();
        public boolean keepAlive;

        public synchronized void onEvent(int code) {
            events.add(code + "@" + (System.currentTimeMillis() - startTime));
        }

        public synchronized void onEvent(int code, byte[] data) {
            events.add(code + "@" + (System.currentTimeMillis() - startTime) + ":" + new String(data));
        }

        public synchronized void setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
        }

        @Override
        public synchronized String toString() {
            return "keepAlive=" + keepAlive + " events=" + events;
        }
    }
}
