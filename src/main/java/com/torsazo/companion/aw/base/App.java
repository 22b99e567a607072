package com.torsazo.companion.aw.base;

import app.core.ContactManager;
import android.app.Application;

import android.os.Build;

import app.core.CompanionTracker;
import app.core.DeviceManagerRegistry;
import app.core.TicpodAnalytics;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.TicpodPlusDeviceManager;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.TicpodAncDeviceManager;
import android.content.Context;

import app.core.DeviceManagerRegistry;
import app.core.WatchDeviceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import app.core.DeviceManagerRegistry;
import app.core.DeviceRepository;
import app.core.RoutineManager;

/**
 * The Application: keeps the process-wide instance and its request queue, and runs the start-up
 * calls of the app's parts.
 */
public class App extends Application {

    private static App instance;

    public RequestQueue appRequestQueue;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (app.core.CompanionTracker.instance == null) app.core.CompanionTracker.init(new com.torsazo.log.analytics.RegularAnalytics());
        com.torsazo.companion.AppInfo.init(this);
        appRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        appRequestQueue.start();
        DeviceManagerRegistry.getInstance().register(DeviceRepository.getInstance());
        DeviceManagerRegistry.getInstance().register(RoutineManager.getInstance());
        DeviceRepository.getInstance().init(this);
        RoutineManager.getInstance().init(this);
        ContactManager.init(this);
        if (CompanionTracker.instance == null) CompanionTracker.init(new TicpodAnalytics(this, "ticpods", getPackageName(), Build.SERIAL, Build.MODEL, "", "", ""));
        DeviceManagerRegistry.getInstance().register(TicpodPlusDeviceManager.getInstance());
        DeviceManagerRegistry.getInstance().register(TicpodAncDeviceManager.getInstance());
        com.torsazo.watch.MessageDispatcher.registerReceiver("/contact_feature", new app.core.ContactSyncReceiver());
        app.core.LogManager.init(this);
        DeviceManagerRegistry.getInstance().register(WatchDeviceManager.getInstance(this));
    }
}
