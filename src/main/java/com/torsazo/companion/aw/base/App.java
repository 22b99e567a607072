/*
 * Sets up the process on start: installs a crash reporter as the default handler, sets up
 * analytics once, builds and starts a Volley queue, loads contacts, registers watch message
 * receivers by path and registers the device managers with a shared registry. The static instance,
 * set first in onCreate, backs getContext for other classes, so getContext must not be called
 * before onCreate runs. Contact loading can be retried later through startContacts, which guards
 * itself against running twice.
 */
package com.torsazo.companion.aw.base;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.torsazo.companion.AppInfo;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.TicpodPlusDeviceManager;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.TicpodAncDeviceManager;
import com.torsazo.log.analytics.RegularAnalytics;
import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.apps.speech.OneBoxActionMessageReceiver;
import com.torsazo.watch.apps.speech.QueryMessageReceiver;

import java.io.File;

import app.core.CompanionTracker;
import app.core.WatchLiteDeviceManager;
import app.core.TicRecorderDeviceManager;
import app.core.ContactManager;
import app.core.ContactSyncReceiver;
import app.core.CrashReporter;
import app.core.DeviceManagerRegistry;
import app.core.DeviceRepository;
import app.core.ErrorReporter;
import app.core.LogManager;
import app.core.PermissionHelper;
import app.core.RoutineManager;
import app.core.SpeechClient;
import app.core.WatchDeviceManager;

/**
 * The Application: keeps the process-wide instance and its request queue, and runs the start-up
 * calls of the app's parts.
 */
public class App extends Application {

    private static App instance;

    public RequestQueue appRequestQueue;

    private ContentObserver contactsObserver;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Dereferences instance directly, so it throws until onCreate has assigned it.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other start-up step, since the later init calls may reach
        // App.getContext.
        instance = this;
        CrashReporter crashReporter = new CrashReporter();
        crashReporter.context = this;
        // The previous default handler is read first, because after the next call the default
        // would be the reporter itself.
        crashReporter.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        ErrorReporter.instance = crashReporter;
        Thread.setDefaultUncaughtExceptionHandler(crashReporter);
        // Analytics is set up only when no tracker exists yet, so a tracker set up elsewhere first
        // is left in place.
        if (CompanionTracker.instance == null) {
            RegularAnalytics analytics = new RegularAnalytics();
            analytics.setProduct("companion", getPackageName());
            analytics.setDispatcher(BufferedDispatcher.getInstance());
            CompanionTracker.init(analytics);
        }
        AppInfo.init(this);
        activity.ActivityTracker.getInstance().init(this);
        LogManager.init(this);
        // The cache lives in "volley" under the app's cache directory, and the queue must be
        // started before queued requests are dispatched.
        appRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        appRequestQueue.start();
        // ContactManager is initialised before startContacts, which goes through
        // ContactManager.getInstance.
        ContactManager.init(this);
        startContacts();
        SpeechClient.getInstance().init(this, "YOUR_APP_KEY", true, false);
        MessageDispatcher.registerReceiver("/contact_feature", new ContactSyncReceiver());
        MessageDispatcher.registerReceiver("/query", new QueryMessageReceiver());
        MessageDispatcher.registerReceiver("/action/onebox", new OneBoxActionMessageReceiver());
        // Both are initialised before they are registered below.
        DeviceRepository.getInstance().init(this);
        RoutineManager.getInstance().init(this);
        DeviceManagerRegistry.getInstance().register(DeviceRepository.getInstance());
        DeviceManagerRegistry.getInstance().register(RoutineManager.getInstance());
        DeviceManagerRegistry.getInstance().register(TicpodPlusDeviceManager.getInstance());
        DeviceManagerRegistry.getInstance().register(TicpodAncDeviceManager.getInstance());
        DeviceManagerRegistry.getInstance().register(WatchDeviceManager.getInstance(this));
        DeviceManagerRegistry.getInstance().register(WatchLiteDeviceManager.INSTANCE);
        DeviceManagerRegistry.getInstance().register(TicRecorderDeviceManager.getInstance());
    }

    /**
     * Loads the phone contacts and rescans them on each change. Both need READ_CONTACTS, so the
     * screens that get it granted call this again; it runs once, when the permission is there.
     */
    public void startContacts() {
        // A set observer means contacts already started; without the permission nothing happens
        // and a later call can try again.
        if (contactsObserver != null
                || !PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            return;
        }
        // With a null handler, onChange is not posted to the main thread.
        contactsObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                ContactManager.getInstance().startScan(false, null);
            }
        };
        // The first scan runs now; the observer only covers later changes.
        ContactManager.getInstance().startScan(false, null);
        ContactManager.getInstance().registerObserver(contactsObserver);
    }
}
