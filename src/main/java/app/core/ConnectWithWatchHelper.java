/*
 * Process-wide singleton that keeps a per-id attempt count plus the id of the watch being called.
 * The count methods synchronize on the instance.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the call attempts made to each watch in this sign-in; cleared at login and logout.
 */
public final class ConnectWithWatchHelper {
    public static final ConnectWithWatchHelper INSTANCE = new ConnectWithWatchHelper();

    public final Map<String, Integer> times = new HashMap<>();
    public String connectingKidsId;

    private ConnectWithWatchHelper() {
    }

    /**
     * Returns the new count: the first call for an id gives 1 and the second gives 2. A null id is
     * counted under the null key, which HashMap allows.
     */
    public synchronized int addTime(String kidsId) {
        Integer count = times.get(kidsId);
        int next = count == null ? 1 : count + 1;
        times.put(kidsId, next);
        return next;
    }

    public synchronized int getTimes(String kidsId) {
        Integer count = times.get(kidsId);
        return count == null ? 0 : count;
    }

    public synchronized void clearTimes() {
        times.clear();
    }

    /**
     * Unlike clearTimes, this also forgets connectingKidsId.
     */
    public synchronized void reset() {
        times.clear();
        connectingKidsId = null;
    }
}
