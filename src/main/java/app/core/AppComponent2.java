package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * App-wide threads of the health screens: the main-thread handler and one background thread for
 * the work that must stay off it.
 */
public class AppComponent2 {

    private static AppComponent2 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Handler workHandler;

    private final HeartRateStore heartRateStore = new HeartRateStore();

    public AppComponent2() {
        HandlerThread thread = new HandlerThread("health-work");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public static synchronized AppComponent2 getInstance() {
        if (instance == null) {
            instance = new AppComponent2();
        }
        return instance;
    }

    public static AppComponent2 get() {
        return getInstance();
    }

    /**
     * This phone: maker, model and Android version.
     */
    public String getDeviceInfo() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " Android "
                + android.os.Build.VERSION.RELEASE;
    }

    /**
     * The app's settings (the default preferences).
     */
    public android.content.SharedPreferences getSettings() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public HeartRateStore getHeartRateStore() {
        return heartRateStore;
    }

    public Handler getBackgroundHandler() {
        return workHandler;
    }

    /**
     * Loads the day statistics of [start, end) from the health store for the observers of the
     * daily data; callback (may be null) runs afterwards.
     */
    public void query(long start, long end, Runnable callback) {
        DataManager.getInstance().sync(start, end, callback);
    }
}
