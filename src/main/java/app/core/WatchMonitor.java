/*
 * Runs refreshTask on a main-thread Handler. Each run refreshes the locations and posts the task
 * again after a minute, for as long as monitoring is true. startMonitoring posts the first run
 * only when monitoring is not already on, and stopMonitoring clears the flag and removes the
 * queued run. For each device, the server's answer is handled in subscribe and its last point is
 * stored.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.map.Point;
import com.torsazo.tickids.proto.NezhaLocationProto;

/**
 * While watches are bound, refreshes each watch's latest location from the server once a minute
 * into WatchDeviceManager.
 */
public class WatchMonitor {
    private static final String TAG = "WatchMonitor";
    /**
     * 60,000 ms, which is one minute between refreshes.
     */
    private static final long INTERVAL_MS = 60_000L;
    private static final WatchMonitor INSTANCE = new WatchMonitor();

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean monitoring;

    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLocations();
            // The flag is checked after the refresh, so a stop during that run prevents the next
            // post.
            if (monitoring) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public static WatchMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Without this guard, a second start would begin a second chain of posts and double the
     * refresh rate.
     */
    public synchronized void startMonitoring() {
        if (monitoring) {
            return;
        }
        monitoring = true;
        handler.post(refreshTask);
    }

    public synchronized void stopMonitoring() {
        monitoring = false;
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Sends one request per device and does nothing when there are no devices.
     */
    public void refreshLocations() {
        final WatchDeviceManager manager = WatchDeviceManager.getInstance(AppContext.get());
        for (final DeviceInfo device : manager.getDevices()) {
            NezhaClient.getInstance().getLocation(device.kidsId).subscribe(resp -> {
                // A non-zero error code, or a reply with no points, leaves the stored location
                // unchanged.
                if (resp != null && resp.getErrCode() == 0 && resp.getPointCount() > 0) {
                    // The last point is taken as the latest. For example, with 3 points the one at
                    // index 2 is stored.
                    NezhaLocationProto.Point latest = resp.getPoint(resp.getPointCount() - 1);
                    manager.setLocation(device.kidsId, Point.fromProto(latest));
                }
            }, e -> Logger.error(TAG, "location of " + device.kidsId + " failed", e));
        }
    }
}
