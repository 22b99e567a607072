/*
 * Keeps hotword models current through two paths. A repeating alarm broadcasts a start action, and
 * if hotword config is enabled, every updater checks for updates. A local broadcast that carries
 * an update type and a source directory installs a model file in the background through
 * ModelUpdateTask. init registers both receivers, builds the updaters and schedules the alarm;
 * uninit unregisters the receivers, cancels the alarm and posts cancellation of the updaters to
 * the main thread, so it must be called on the same instance that ran init.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * ModelUpdateManager
 * Listens to model_update start intent, process update or cancel.
 */
@SuppressWarnings({"AccessStaticViaInstance", "unused"})
public class ModelUpdateManager {

    private static final String TAG = "ModelUpdateMgr";
    private static final String ACTION_UPDATE_VERSION = "com.torsazo.update.HOTWORD_MODEL";
    private static final String EXTRA_UPDATE_TYPE = "extra_update_type";
    private static final String EXTRA_FROM_DIR = "extra_from_dir";

    // Kept so that cancelAlarm can cancel the same pending intent that scheduleAlarm created.
    public PendingIntent alarmIntent;
    public BroadcastReceiver updateReceiver;
    public BroadcastReceiver startReceiver;
    // Filled by initUpdaters with one HotwordUpdater per version type; startJob checks each one
    // and cancelModelUpdateJob cancels each one.
    public List<UpdateWorker> updaters;

    public void init(Context context) {
        Logger.debug(TAG, "init");

        // Receivers are registered first, then the updaters are built, then the alarm is
        // scheduled; its first broadcast fires about five minutes later.
        registerReceivers(context);

        initUpdaters(context);

        scheduleAlarm(context);
    }

    public final void initUpdaters(Context context) {
        updaters = new ArrayList<>();
        // One updater per version type reported by HotwordModelManager; if no versions are
        // reported, the list stays empty and startJob does nothing.
        for (String versionType : HotwordModelManager.getInstance().getVersions()) {
            UpdateWorker updater = new HotwordUpdater(context, versionType);
            updaters.add(updater);
        }
    }

    public final void registerReceivers(Context context) {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug(TAG, "onReceive : " + intent);

                if ("com.torsazo.update.START".equals(intent.getAction())) {
                    startJob();
                }
            }
        };
        IntentFilter startIntentFilter = new IntentFilter("com.torsazo.update.START");
        // Registered as a global receiver on the application context, because the alarm's
        // broadcast comes from the system and is not delivered through LocalBroadcastManager.
        context.getApplicationContext().registerReceiver(updateReceiver, startIntentFilter);

        startReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug(TAG, "onReceive : " + intent);
                if (ACTION_UPDATE_VERSION.equals(intent.getAction())) {
                    String updateType = intent.getStringExtra(EXTRA_UPDATE_TYPE);
                    String fromDir = intent.getStringExtra(EXTRA_FROM_DIR);

                    // Both extras are required; if either is missing or empty, a bad-args failure
                    // is tracked and nothing is updated.
                    if (TextUtils.isEmpty(updateType) || TextUtils.isEmpty(fromDir)) {
                        Logger.debug(TAG, "Abort to update, bad args ");
                        TrackerHolder.getTracker().simple().key("update_failed")
                                .category("failed_cause_bad_args")
                                .track();
                        return;
                    }

                    startFileUpdate(context, updateType, fromDir);
                }
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        // This receiver only hears in-process broadcasts sent through LocalBroadcastManager.
        manager.registerReceiver(startReceiver, new IntentFilter(ACTION_UPDATE_VERSION));
    }

    public final void startJob() {
        Logger.debug(TAG, "startModelUpdateJob");

        HotwordConfig config = SpeechConfig.getHotwordConfig();
        // A missing or disabled hotword config stops the periodic check before any updater runs.
        if (config == null || !config.enabled) {
            Logger.debug(TAG, "Abort to start update, case config is: " + config);
            return;
        }
        for (UpdateWorker updater : updaters) {
            updater.checkUpdate();
        }
    }

    public final void startFileUpdate(Context context, String updateType, String fromDir) {
        File from = new File(fromDir);
        // The task holds only a soft reference to this manager, so the background work does not
        // keep the manager reachable.
        ModelUpdateTask task = new ModelUpdateTask(this, context, updateType, from);
        task.execute();
    }

    public final void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Logger.error(TAG, "Get alarm failed");
            return;
        }

        // Timer runs at 4 hours
        final Intent updateIntent = new Intent("com.torsazo.update.START");
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so scheduling again
        // replaces the alarm instead of adding a second one, and cancelAlarm can match it.
        alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first broadcast comes 300000 ms (5 minutes) after scheduling, then roughly every 4
        // hours; ELAPSED_REALTIME does not wake the device, so an alarm due during sleep is
        // delivered when the device wakes.
        long interval = AlarmManager.INTERVAL_HOUR * 4;
        long startMills = SystemClock.elapsedRealtime() + 5 * 60 * 1000L;

        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                startMills, interval, alarmIntent);
    }

    public void uninit(Context context) {
        Logger.debug(TAG, "unInit");

        unregisterReceivers(context);

        cancelAlarm(context);

        // Cancelling the updaters is posted to the main looper, so it runs after uninit returns,
        // not during it.
        Handler kitKat = new Handler(Looper.getMainLooper());
        kitKat.post(new Runnable() {
            @Override
            public void run() {
                cancelModelUpdateJob();
            }
        });

    }

    public final void unregisterReceivers(Context context) {
        // The null checks let uninit run even if init never registered the receivers.
        if (updateReceiver != null) {
            context.getApplicationContext().unregisterReceiver(updateReceiver);
        }
        if (startReceiver != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            manager.unregisterReceiver(startReceiver);
        }
    }

    public final void cancelAlarm(Context context) {
        // Does nothing when scheduleAlarm never created the pending intent.
        if (alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                Logger.error(TAG, "Get alarm failed");
                return;
            }
            alarmManager.cancel(alarmIntent);
        }
    }

    public final void cancelModelUpdateJob() {
        Logger.debug(TAG, "cancelModelUpdateJob");

        if (updaters != null) {
            for (UpdateWorker updater : updaters) {
                updater.cancel();
            }
        }
    }

    // Installs one model file off the main thread. onPreExecute and onPostExecute run on the main
    // thread and report to the manager only if it is still reachable; doInBackground does the file
    // work and returns a bundle that describes the outcome.
    public static class ModelUpdateTask extends AsyncTask<Void, Void, Bundle> {

        public File modelFile;
        public String updateType;
        public Context appContext;
        public String successKey = "extra_update_success";
        public String typeKey = "extra_string_type";
        public SoftReference<ModelUpdateManager> managerRef;

        public ModelUpdateTask(ModelUpdateManager manager,
                               Context context,
                               String updateType,
                               File modelFile) {
            this.managerRef = new SoftReference<>(manager);
            this.appContext = context.getApplicationContext();
            this.updateType = updateType;
            this.modelFile = modelFile;
        }

        @Override
        public void onPreExecute() {
            ModelUpdateManager manager = managerRef.get();
            if (manager != null) {
                manager.onUpdatingChanged(true);
            } else {
                Logger.warn(TAG, "Can not get manager reference onPreExecute");
            }
        }

        @Override
        public Bundle doInBackground(Void... params) {
            try {
                // An unsupported model is handled by the catch block, so the source file is still
                // deleted and an empty bundle is returned.
                if (!HotwordModelManager.getInstance().isModelSupported(modelFile)) {
                    throw new IllegalArgumentException("The model is not support by current sdk");
                }
                // try delete first
                HotwordModelManager.getInstance().deleteModels(appContext, updateType);
                // Existing models of this type are removed before the new file is installed; the
                // source file is deleted afterwards, whether the update succeeds or fails.
                HotwordModelManager.getInstance().updateModel(appContext, updateType, modelFile);
                FileUtil.delete(modelFile);
                Bundle bundle = new Bundle();
                bundle.putBoolean(successKey, true);
                bundle.putString(typeKey, updateType);
                return bundle;
            } catch (Exception e) {
                FileUtil.delete(modelFile);
                Logger.error(TAG, "update file failed ", e);
            }
            // An empty bundle counts as a failure in onPostExecute, because successKey then
            // defaults to false.
            return new Bundle();
        }

        @Override
        public void onPostExecute(Bundle bundle) {
            ModelUpdateManager manager = managerRef.get();
            // The outcome is read before the manager check, but it is tracked only if the manager
            // is still reachable.
            boolean success = bundle.getBoolean(successKey, false);
            if (manager != null) {
                if (success) {
                    TrackerHolder.getTracker().simple().key("update_success")
                            .track();
                } else {
                    TrackerHolder.getTracker().simple().key("update_failed")
                            .category("failed_on_update_file_task")
                            .track();
                }
                manager.onUpdatingChanged(false);
            } else {
                Logger.warn(TAG, "Can not get manager reference onPostExecute");
            }
        }
    }

    public final void onUpdatingChanged(boolean updating) {
    }
}
