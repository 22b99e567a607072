package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * What the health detail screens get from the app: the user's profile and the map of a workout;
 * and the app-wide threads of the health screens: the main-thread handler and one background
 * thread for the work that must stay off it.
 */
public class AppComponent {
    private static final AppComponent INSTANCE = new AppComponent();

    /** The signed-in account as the health screens see it. */
    public static class Account {
        public final UserProfileStore.Profile profileData;

        public Account(UserProfileStore.Profile profileData) {
            this.profileData = profileData;
        }
    }

    public static AppComponent getInstance() {
        return INSTANCE;
    }

    public static AppComponent get() {
        return INSTANCE;
    }

    public UserProfileStore.Profile getUserInfo(Context context) {
        return UserProfileStore.getInstance().getProfile(context);
    }

    public Account getAccount(Context context) {
        return new Account(getUserInfo(context));
    }

    public MapHelper createMapHelper(ViewGroup container) {
        return new MapHelper(container);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Handler workHandler;

    private final HeartRateStore heartRateStore = new HeartRateStore();

    public AppComponent() {
        HandlerThread thread = new HandlerThread("health-work");
        thread.start();
        workHandler = new Handler(thread.getLooper());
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
