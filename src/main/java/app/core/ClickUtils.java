package app.core;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Ignores a second tap on the same view within half a second.
 */
public final class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    private ClickUtils() {
    }

    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(viewId);
        lastClicks.put(viewId, now);
        return last != null && now - last < MIN_INTERVAL_MS;
    }
}
