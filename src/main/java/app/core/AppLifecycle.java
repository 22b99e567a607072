/*
 * Tracks whether the app is in the foreground by counting started activities. The 0-to-1 step
 * notifies listeners of the foreground, and the 1-to-0 step notifies them of the background. init
 * registers a single shared instance with the application for these callbacks.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its last started activity stops).
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {
    private static AppLifecycle instance;

    /**
     * Copy-on-write, so a listener can add or remove listeners while they are being notified
     * without a concurrent-modification error.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The number of activities started and not yet stopped; for example, A starts (1, foreground),
     * B starts (2), A stops (1), B stops (0, background).
     */
    public int startedCount;

    public interface Listener {
        void onEnterForeground(Activity activity);

        void onEnterBackground();
    }

    /**
     * Registers only the first time; later calls do nothing.
     */
    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new AppLifecycle();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static synchronized AppLifecycle getInstance() {
        if (instance == null) {
            instance = new AppLifecycle();
        }
        return instance;
    }

    /**
     * A listener already in the list is not added again, so it is never notified twice.
     */
    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the start that raises the count from 0 notifies, and it passes the
        // activity that started.
        if (startedCount++ == 0) {
            for (Listener listener : listeners) {
                listener.onEnterForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below 0 when a stop arrives without a counted
        // start.
        if (startedCount > 0 && --startedCount == 0) {
            for (Listener listener : listeners) {
                listener.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
