package com.torsazo.companion.aw.ui.house;

import android.os.Looper;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.stubs.SmartHomeCloud;

import java.io.IOException;
import java.util.ArrayList;

import app.core.DeviceRepository;
import app.core.RoutineManager;
import app.core.UserSession;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/**
 * One smart-home cloud stand-in for all smart-home tests (the API clients keep the address they
 * were built with), emptied before each test; a signed-in user; network calls run at once and
 * their answers are delivered when the main looper runs.
 */
public final class SmartHomeFixture {
    private static SmartHomeCloud cloud;

    private SmartHomeFixture() {
    }

    public static SmartHomeCloud setUp() throws IOException {
        if (cloud == null) {
            cloud = new SmartHomeCloud();
        }
        cloud.devices.clear();
        cloud.schedules.clear();
        cloud.rooms.clear();
        cloud.zones.clear();
        cloud.scenarios.clear();
        cloud.latestFirmware.clear();
        cloud.upgradeRequests.clear();
        cloud.requests.clear();
        cloud.plug = null;
        cloud.down = false;
        System.setProperty(ServerSettings.KEY, cloud.url());
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        UserSession.prefs().edit().putString("key_session_id", "token-1").putString("key_user_id", "user-1").commit();
        return cloud;
    }

    public static void tearDown() {
        DeviceRepository.getInstance().setDevices(new ArrayList<>());
        RoutineManager.getInstance().setRoutines(new ArrayList<>());
        RxJavaHooks.reset();
        System.clearProperty(ServerSettings.KEY);
    }

    /** Loads the account's devices and routines from the cloud, as at start. */
    public static void load() {
        DeviceRepository.getInstance().loadDevices();
        RoutineManager.getInstance().loadRoutines();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
