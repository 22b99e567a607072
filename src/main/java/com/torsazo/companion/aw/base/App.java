package com.torsazo.companion.aw.base;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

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
        appRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        appRequestQueue.start();
        if (app.core.CompanionTracker.instance == null) app.core.CompanionTracker.init(new com.torsazo.log.Analytics());
    }
}
