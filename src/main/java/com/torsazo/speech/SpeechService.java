/*
 * Android bound service that sets up a speech recognition engine and runs its requests on one
 * background thread. initialize reads a Bundle of settings and prepares hotword, VAD and offline
 * model resources under a work folder. It then compiles grammars from contact, app and
 * voice-action lists. Later calls such as setContactsAndRefresh, addKeywordsAsync or
 * startRecognition go to the same single-thread executor, so they run in the order they were made
 * and after any earlier initialize task. The engine flags, app key and word lists are fields
 * written on that thread, and several tasks do nothing unless an earlier initialize set
 * offlineEnabled. Clients reach the instance through LocalBinder; onCreate publishes the static
 * context and onDestroy cancels recognition and shuts the executor down.
 */
package com.torsazo.speech;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.SpeechConfig;
import app.core.ConfigPuller;
import app.core.ContactsManager;
import app.core.ErrorStrings;
import app.core.HotwordListener;
import app.core.HotwordModelManager;
import app.core.ModelUpdateManager;
import app.core.NamedThreadFactory;
import app.core.NetworkConfig;
import app.core.OfflineModelManager;
import app.core.ResourceExtractor;
import app.core.ServiceTimeSync;
import app.core.SpeechLogger;
import app.core.SpeechRecognizer;
import app.core.TrackerHolder;
import app.core.TtsResources;
import app.core.UserInfoUploader;
import app.core.VadConfig;

public class SpeechService extends Service {
    public static final String TAG = "[SpeechSDK]" + SpeechService.class.getSimpleName();
    
    /**
     * Single worker thread: submitted tasks run one at a time in submission order, which is what
     * lets later calls rely on state set by initialize. Once onDestroy has shut it down, further
     * submits are rejected.
     */
    public final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("init", -2));
    public final SpeechRecognizer recognizer = new SpeechRecognizer();
    /**
     * Last contact, app and voice-action lists handed in. initRecognizer always rebuilds from all
     * three, so refreshing one list keeps the other two; each is null until set.
     */
    public volatile String[] contacts = null;
    public volatile String[] apps = null;
    public volatile String[] voiceActions = null;
    public String appKey = null;
    /**
     * Static, so shared by every instance. The init methods append a separator once, and paths are
     * then built as workFolder plus a file name.
     */
    public static String workFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Set only by applyParams from the initialize bundle; both are false until that task has run.
     */
    public boolean onlineEnabled = false;
    public boolean offlineEnabled = false;
    public static volatile boolean initialized = false;
    public static volatile boolean debugEnabled = false;
    /** Read by SnrEndPointerStream: while either is set, its speech state stays as it is. */
    public static volatile boolean endPointerDisabled = false;
    public static volatile boolean endPointerSuspended = false;
    public UserInfoUploader userInfoUploader;
    public ConfigPuller configPuller;
    public ModelUpdateManager modelUpdateManager;
    /**
     * Set in onCreate and cleared in onDestroy, so getServiceContext returns null outside the
     * service's lifetime.
     */
    public static Context serviceContext;

    public static Context getServiceContext() {
        return serviceContext;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isEndPointerDisabled() {
        return endPointerDisabled;
    }

    public static boolean isEndPointerSuspended() {
        return endPointerSuspended;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Returns true at once; the real work runs later on the executor. applyParams must come first
     * because it sets the engine flags and workFolder that initHotword and initOfflineModel read.
     * The recognizer native library is loaded before the offline model is set up.
     */
    public boolean initialize(final Bundle params) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                applyParams(params);
                initHotword();
                modelUpdateManager.init(getApplicationContext());
                if (offlineEnabled) {
                    System.loadLibrary("torsazo_recognizer");
                    initOfflineModel();
                    // With params_key_only_load_model, compiled models are just loaded. Otherwise
                    // grammars are rebuilt from the lists applyParams stored, any of which may
                    // still be null.
                    if (params.getBoolean("params_key_only_load_model")) {
                        OfflineModelManager.getInstance().loadGeneralModel();
                        OfflineModelManager.getInstance().loadContactsModel();
                    } else {
                        initRecognizer(contacts, apps, voiceActions, true);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Called inline from applyParams. The VAD config resource is copied into workFolder before
     * VadConfig reads it from there, and an extraction failure becomes an unchecked exception that
     * ends the task.
     */
    public final void initDnnVad() {
        System.loadLibrary("torsazo_vad");
        // Appends the separator only when it is missing, so repeated calls never double it; e.g.
        // /sdcard becomes /sdcard/ and then stays so.
        if (!workFolder.endsWith(File.separator)) {
            workFolder += File.separatorChar;
        }
        try {
            ResourceExtractor.extract(this, R.raw.vadconfig,
                    workFolder + "vadconfig");
            VadConfig.load(workFolder + "vadconfig");
        } catch (IOException e2) {
            throw new RuntimeException("Can't extract dnn vad config files!");
        }
    }

    /**
     * Recompiles only when OfflineModelManager reports that the lists, the ContactsManager option
     * keys or the contactsChanged flag call for it. The general grammar is compiled first, then
     * the contacts grammar, and the two models are loaded only if both compile.
     */
    public final void initRecognizer(String[] contactNames, String[] appNames, String[] voiceActionNames,
            boolean contactsChanged) {
        // Integer division in two steps: 5242880 bytes logs 5 MB, and anything under 1048576 bytes
        // logs 0.
        SpeechLogger.d(TAG, "getNativeHeapAllocatedSize "
                + (Debug.getNativeHeapAllocatedSize() / 1024) / 1024 + " MB");
        SpeechLogger.verbose(TAG, "Contacts: " + Arrays.toString(contactNames));
        SpeechLogger.verbose(TAG, "Apps: " + Arrays.toString(appNames));
        SpeechLogger.verbose(TAG, "VoiceActions: " + Arrays.toString(voiceActionNames));
        String[] keys = ContactsManager.options.keySet().toArray(new String[0]);
        SpeechLogger.verbose(TAG, "System options: " + Arrays.toString(keys));
        if (OfflineModelManager.getInstance().needsRebuild(contactNames, appNames,
                voiceActionNames, keys, contactsChanged)) {
            // The contact grammar is capped at 2000 entries
            if (contactNames != null && contactNames.length > 2000) {
                // Keeps the first 2000 names in order, e.g. 2500 names become indices 0 to 1999.
                // Only the local array is cut; the contacts field keeps the full list.
                contactNames = Arrays.copyOfRange(contactNames, 0, 2000);
            }
            boolean compileGeneral = OfflineModelManager.getInstance().compileGeneral(contactNames, appNames,
                    voiceActionNames);
            if (compileGeneral) {
                compileGeneral = OfflineModelManager.getInstance().compileContacts(contactNames);
            }
            if (compileGeneral) {
                OfflineModelManager.getInstance().loadGeneralModel();
                OfflineModelManager.getInstance().loadContactsModel();
            }
        }
    }

    /**
     * A failed hotword library load is only logged, so hotword models are still initialised from
     * workFolder without it.
     */
    public final void initHotword() {
        if (!workFolder.endsWith(File.separator)) {
            workFolder += File.separatorChar;
        }
        try {
            // Throwable is caught because a missing native library raises UnsatisfiedLinkError,
            // which is an Error and not an Exception.
            System.loadLibrary("hotword");
        } catch (Throwable th) {
            SpeechLogger.d(TAG, "hotword lib load error or not supported");
        }
        HotwordModelManager.getInstance().initHotwordModels(getApplicationContext(), workFolder);
    }

    /**
     * Null or empty keyword arrays are ignored. The multi-keyword model is loaded under name only
     * after it compiles, and setSessionId later loads it again by that same name.
     */
    public final void addKeywords(String name, String[] keywords) {
        SpeechLogger.verbose(TAG, "Keywords: " + Arrays.toString(keywords));
        if (keywords != null && keywords.length != 0) {
            if (OfflineModelManager.getInstance().compileMultiKeyword(name, keywords)) {
                OfflineModelManager.getInstance().loadMultiKeywordModel(name);
            }
        }
    }

    /**
     * Picks the model resource by edition. The Global check comes first and the first matching
     * edition wins; the four Home variants share one resource, and any other edition gets the
     * default one.
     */
    public final void initOfflineModel() {
        int modelType;
        if (!workFolder.endsWith(File.separator)) {
            workFolder += File.separatorChar;
        }
        SpeechLogger.d(TAG, "the folder is " + workFolder + "torsazo_recognizer");
        OfflineModelManager.getInstance().setModelDir(workFolder + "torsazo_recognizer");
        boolean extract;
        try {
            if (SpeechConfig.isGlobalEdition()) {
                modelType = R.raw.model_global;
            } else if (SpeechConfig.isAutoEdition()) {
                modelType = R.raw.model_auto;
            } else if (SpeechConfig.isHomeEdition()) {
                modelType = R.raw.model_home;
            } else if (SpeechConfig.isHomeProEdition()) {
                modelType = R.raw.model_home;
            } else if (SpeechConfig.isHomeMiniEdition()) {
                modelType = R.raw.model_home;
            } else if (SpeechConfig.isHomeLiteEdition()) {
                modelType = R.raw.model_home;
            } else {
                modelType = R.raw.model;
            }
            extract = ResourceExtractor.extract(this, modelType,
                    workFolder + "torsazo_recognizer");
            if (extract) {
                OfflineModelManager.getInstance().clearCache();
            }
        } catch (IOException e2) {
            // On an extraction failure, whatever sits at the model path is deleted before the
            // unchecked exception ends this task.
            File file = new File(workFolder + "torsazo_recognizer");
            if (file.exists()) {
                file.delete();
            }
            SpeechLogger.error(TAG, "Can't extract offline model files!");
            throw new RuntimeException("Can't extract offline model files!");
        }
        try {
            // TTS is optional: load or init failures are only logged and do not stop the offline
            // setup.
            System.loadLibrary("tts");
            TtsResources.initTts(getFilesDir().getAbsolutePath());
        } catch (Throwable th) {
            SpeechLogger.d(TAG, "TTS offline load error or not supported");
        }
    }

    /**
     * Same pattern as addKeywords: empty or null word lists are skipped, and the page model is
     * loaded by name only after it compiles.
     */
    public final void addPageSpecificWords(String name, String[] words) {
        SpeechLogger.verbose(TAG, "PageSpecific: " + Arrays.toString(words));
        if (words != null && words.length != 0) {
            boolean compilePageSpecific = OfflineModelManager.getInstance().compilePageSpecific(name,words);
            if (compilePageSpecific) {
                OfflineModelManager.getInstance().loadPageModel(name);
            }
        }
    }

    /**
     * Runs only when TrackerHolder allows tracking. The second request is posted on the main
     * looper 30000 ms after the first.
     */
    public final void initTimeService() {
        if (TrackerHolder.isTrackable()) {
            ServiceTimeSync.requestServerTime();
            // Request the server time once more after 30 seconds
            new Handler(getMainLooper()).postDelayed(new Runnable(){
                public void run() {
                    ServiceTimeSync.requestServerTime();
                }
            }, 30000);
            return;
        }
        SpeechLogger.d(TAG, "abort to init time service because this version can not track");
    }

    /**
     * Cancels rather than stops the current recognition. Because it is queued, a cancel issued
     * while initialize is still running waits for that task to finish.
     */
    public void stopRecognizer(final String sessionId) {
        executor.submit(new Runnable(){
            public void run() {
                recognizer.cancelRecognition();
            }
        });
    }

    /**
     * Loads the multi-keyword model whose name equals sessionId, as compiled earlier by
     * addKeywords under that name.
     */
    public void setSessionId(final String sessionId) {
        executor.submit(new Runnable(){
            public void run() {
                if (offlineEnabled) {
                    OfflineModelManager.getInstance().loadMultiKeywordModel(sessionId);
                }
            }
        });
    }

    /**
     * The puller is created lazily on the executor thread with the static serviceContext and
     * reused by later pulls.
     */
    public void pullConfig() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (configPuller == null) {
                    configPuller = new ConfigPuller(serviceContext);
                }
                configPuller.pull();
            }
        });
    }

    /**
     * The stored list and grammar change only when the offline engine is on, but the list is
     * pushed to the uploader either way. pushApps does nothing until uploadUserInfo has created an
     * uploader.
     */
    public void setApps(final String[] appNames) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (offlineEnabled) {
                    apps = appNames;
                    initRecognizer(contacts, apps, voiceActions, true);
                }
                pushApps(appNames);
            }
        });
    }

    /**
     * Same pattern as setApps. Passing true as contactsChanged asks initRecognizer to treat the
     * contact list as changed.
     */
    public void setContactsAndRefresh(final String[] contactNames) {
        executor.submit(new Runnable(){
            @Override
            public void run() {
                if (offlineEnabled) {
                    contacts = contactNames;
                    initRecognizer(contacts, apps, voiceActions, true);
                }
                pushContacts(contactNames);
            }
        });
    }

    public void addKeywordsAsync(final String name,final String[] keywords) {
        executor.submit(new Runnable(){
            @Override
            public void run() {
                if (offlineEnabled) {
                    addKeywords(name, keywords);
                }
            }
        });
    }

    /**
     * Queued, so a startRecognition submitted after this call sees the new key.
     */
    public void setAppKey(final String appKey) {
        executor.submit(new Runnable(){
            @Override
            public void run() {
                SpeechService.this.appKey = appKey;
                SpeechConfig.setAppKey(SpeechService.this.appKey);
            }
        });
    }

    /**
     * Ignored unless offline is on. It changes only the path that later init calls use; it does
     * not touch anything already extracted.
     */
    public void setWorkFolderAsync(final String folder) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (offlineEnabled) {
                    workFolder = folder;
                }
            }
        });
    }

    public void addPageSpecificList(final String name, final String[] words) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (offlineEnabled) {
                    addPageSpecificWords(name, words);
                }
            }
        });
    }

    /**
     * Returns true before any check runs. The checks run on the executor, so a null appKey or an
     * engine and task mismatch throws inside the queued task instead of in this call.
     */
    public boolean startRecognition(final String sessionId, final RecognizerParams params) {
        executor.submit(new Runnable(){
            @Override
            public void run() {
                if (appKey == null) {
                    throw new RuntimeException("appkey should not be null!");
                }
                // Passes when at least one engine is on and an ONLINE task has the online engine.
                // E.g. with online on and offline off, an ONLINE task passes both checks, while a
                // CONTACT task passes this one, fails the next and throws.
                if ((onlineEnabled || offlineEnabled)
                        && (onlineEnabled || params.taskType != RecognitionTaskType.ONLINE)) {
                    // Offline and contact tasks need the offline engine
                    if (offlineEnabled
                            || !(params.taskType == RecognitionTaskType.OFFLINE
                            || params.taskType == RecognitionTaskType.CONTACT)) {
                        if (onlineEnabled) {
                            params.sampleRate = NetworkConfig.getNetworkSpeed(SpeechService.this);
                            SpeechLogger.d(TAG, "network speed is " + params.sampleRate);
                            params.appKey = appKey;
                            params.offlineEnabled = true;
                        }
                        recognizer.startRecognition(params);
                        return;
                    }
                }
                throw new RuntimeException("enable online " + onlineEnabled
                        + "enable offline " + offlineEnabled);
            }
        });
        return true;
    }

    public void stopRecognition(final String sessionId) {
        executor.submit(new Runnable(){
            @Override
            public void run() {
                recognizer.stopRecognition();
            }
        });
    }

    /**
     * Reads the field once into a local, so the null check and the call use the same uploader even
     * if onDestroy clears the field in between.
     */
    public final void pushApps(String[] appNames) {
        UserInfoUploader uploader = userInfoUploader;
        if (uploader != null) {
            uploader.onWatchAppsUpdated(appNames);
        }
    }

    /**
     * Same single read of the field as pushApps, for the same reason.
     */
    public final void pushContacts(String[] contactNames) {
        UserInfoUploader uploader = userInfoUploader;
        if (uploader != null) {
            uploader.onContactsUpdated(contactNames);
        }
    }

    /**
     * Creates the uploader only for non-Global editions; on Global editions pushApps and
     * pushContacts stay no-ops.
     */
    public void uploadUserInfo() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!SpeechConfig.isGlobalEdition()) {
                    userInfoUploader = new UserInfoUploader(SpeechService.this);
                }
            }
        });
    }

    /**
     * Runs on the executor as the first step of initialize. The app key and both flags are always
     * overwritten, with missing keys giving null and false. workFolder and the lists change only
     * when the bundle holds non-empty values.
     */
    public final void applyParams(Bundle bundle) {
        this.appKey = bundle.getString("params_key_appkey");
        this.onlineEnabled = bundle.getBoolean("params_key_enable_online");
        this.offlineEnabled = bundle.getBoolean("params_key_enable_offline");
        String folder = bundle.getString("params_key_work_folder");
        if (!TextUtils.isEmpty(folder)) {
            workFolder = folder;
        }
        // Called from here, uploadUserInfo only queues a task behind the running initialize task.
        // The pushes further down this method therefore run before that uploader exists.
        if (bundle.getBoolean("params_key_enable_user_info_upload", false)) {
            uploadUserInfo();
        }
        String[] contactList = bundle.getStringArray("params_key_contact_list");
        String[] appList = bundle.getStringArray("params_key_app_list");
        String[] voiceActionList = bundle.getStringArray("params_key_voiceaction_list");
        if (contactList != null && contactList.length > 0) {
            this.contacts = contactList;
            pushContacts(contactList);
        }
        if (appList != null && appList.length > 0) {
            this.apps = appList;
            pushApps(appList);
        }
        if (voiceActionList != null && voiceActionList.length > 0) {
            this.voiceActions = voiceActionList;
        }
        SpeechConfig.setAppKey(this.appKey);
        // The VAD setup runs inline in this task, while pullConfig only queues another task that
        // runs after initialize finishes.
        if (bundle.getBoolean("params_key_enable_dnn_vad")) {
            initDnnVad();
        }
        if (bundle.getBoolean("params_key_enable_pull_config", false)) {
            pullConfig();
        }
        // The tracker is set up first because initTimeService asks TrackerHolder whether tracking
        // is possible.
        TrackerHolder.init(getApplicationContext());
        initTimeService();
    }

    /**
     * Codes 0 to 7 map to localized strings. Any other code, negatives included, returns a fixed
     * English text.
     */
    public String getErrorMessage(int code) {
        switch (code) {
            case 0:
                return getString(ErrorStrings.error0);
            case 1:
                return getString(ErrorStrings.error1);
            case 2:
                return getString(ErrorStrings.error2);
            case 3:
                return getString(ErrorStrings.error3);
            case 4:
                return getString(ErrorStrings.error4);
            case 5:
                return getString(ErrorStrings.error5);
            case 6:
                return getString(ErrorStrings.error6);
            case 7:
                return getString(ErrorStrings.error7);
            default:
                return "no such error code";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        SpeechLogger.d(TAG , "onBind(Intent intent)");
        // Each bind gets a new LocalBinder, and all of them point to this same instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        SpeechLogger.d(TAG , "onCreate");
        super.onCreate();
        serviceContext = this;
        // Created here so it exists before the initialize task calls init on it and before
        // onUnbind queues uninit.
        this.modelUpdateManager = new ModelUpdateManager();
    }

    @Override
    public void onDestroy() {
        SpeechLogger.d(TAG , "onDestroy");
        // Called directly on this thread, not queued, so it runs ahead of any pending tasks.
        recognizer.cancelRecognition();
        UserInfoUploader uploader = userInfoUploader;
        if (uploader != null) {
            uploader.stop();
            // Cleared so that pushApps and pushContacts become no-ops.
            userInfoUploader = null;
        }
        serviceContext = null;
        // shutdown lets tasks already queued finish but rejects any submitted afterwards.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        SpeechLogger.d(TAG , "onRebind(Intent intent)");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SpeechLogger.d(TAG , "onStartCommand startid:" + startId);
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        SpeechLogger.d(TAG , "onUnbind(Intent intent)");
        // Queued, so uninit runs after a pending initialize task that calls init.
        executor.submit(new Runnable(){
            public void run() {
                modelUpdateManager.uninit(getApplicationContext());
            }
        });
        return super.onUnbind(intent);
    }

    /**
     * Queued like the other calls, so the listener is set only after earlier tasks finish.
     */
    public void setListener(final HotwordListener listener) {
        executor.submit(new Runnable(){
            public void run() {
                recognizer.setHotwordListener(listener);
            }
        });
    }

    /**
     * Gives in-process clients the service instance. getService returns the Service type, so
     * callers cast it to SpeechService.
     */
    public class LocalBinder extends Binder {
        public Service getService() {
            return SpeechService.this;
        }
    }
}
