package com.torsazo.tickids;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.tickids.stub.KidsCloudServer;

import org.robolectric.RuntimeEnvironment;

import app.core.DeviceManagerRegistry;
import app.core.KidsLocalStore;
import app.core.NezhaApiLocator;
import app.core.SettingsClient;
import app.core.UserSession;
import app.core.WatchDeviceManager;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Test helper: a fresh kids-watch cloud stand-in, a signed-in user, requests run in line (the
 * main-thread half of each call runs when the main looper is idled), and a WatchDeviceManager
 * made for this test's application as App.onCreate makes it.
 */
public final class KidsTestSupport {

    private KidsTestSupport() {
    }

    public static KidsCloudServer startCloud() throws Exception {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // The app's kids caches live as long as the process; each test starts from none.
        NezhaApiLocator.getInstance().database = null;
        SettingsClient.getInstance().settings.clear();
        KidsLocalStore.getInstance().kids.clear();
        KidsLocalStore.getInstance().kidsMessages.clear();
        return new KidsCloudServer().start();
    }

    public static void stopCloud(KidsCloudServer cloud) {
        cloud.stop();
        RxJavaHooks.reset();
    }

    public static void signIn(KidsCloudServer cloud, String token, String wwid) {
        UserSession.prefs().edit().putString("key_session_id", token).putString("key_user_id", wwid)
                .putString("key_wwid", wwid).commit();
        cloud.addUser(token, wwid);
    }

    public static WatchDeviceManager freshManager() {
        WatchDeviceManager old = WatchDeviceManager.instance;
        if (old != null) {
            DeviceManagerRegistry.getInstance().unregister(old);
        }
        WatchDeviceManager.instance = null;
        WatchDeviceManager manager = WatchDeviceManager.getInstance(RuntimeEnvironment.getApplication());
        DeviceManagerRegistry.getInstance().register(manager);
        idle();
        return manager;
    }

    public static void broadcast(String action) {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
