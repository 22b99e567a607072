/*
 * Keeps one process-wide client that binds to SpeechService, holds recognition settings until the
 * service is available, and starts, stops or cancels recognition sessions on it. Initialization
 * values go into a Bundle, or straight to the service once it is bound. Per-recognition settings
 * collect in a shared RecognizerParams, and each start*Stream call builds a new request from it
 * with the caller's audio queue attached as an input stream. Start, stop and cancel requests pass
 * through runOrQueue, which runs them at once in state 3 and queues them otherwise. init must come
 * first: it sets the context and binds, and on connection syncToService pushes the stored values,
 * sets state 3, and the queued requests then run in order.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.torsazo.speech.RecognitionTaskType;
import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.SpeechService;
import com.torsazo.speech.location.SpeechLocation;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Shared data is guarded by three locks: the instance monitor for start, stop and connection work,
 * params for recognition settings, and pendingParams for initialization values. Where two are
 * held, the instance monitor is taken before params.
 */
public class SpeechClient {
    /**
     * Set by init and used both to bind the service and to send state broadcasts; setState skips
     * the broadcast while it is null.
     */
    private Context context;
    private static final String TAG = "[SpeechSDK]"
            + SpeechClient.class.getSimpleName();
    /**
     * Created lazily by getInstance.
     */
    private static SpeechClient instance;

    /**
     * Null until onServiceConnected assigns it, and set back to null by onServiceDisconnected.
     */
    private SpeechService remoteService;

    // for SpeechService.initialize()
    private final Bundle pendingParams = new Bundle();

    /**
     * Template for every recognition start: the setters write it under its own lock, and each
     * start*Stream builds its request from it.
     */
    private final RecognizerParams params = new RecognizerParams();

    /**
     * Entries in these collections are sent to the service by syncToService and then cleared, so
     * each is delivered once.
     */
    private final Map<String, String[]> contactLists = new HashMap<String, String[]>();
    private final Map<String, String[]> wordLists = new HashMap<String, String[]>();
    private final ArrayList<String> contactNames = new ArrayList<String>();

    /**
     * Start, stop and cancel requests made before state 3 wait here until onServiceConnected runs
     * them in the order they were added.
     */
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();

    /**
     * Handed to the service by syncToService when not null.
     */
    private volatile HotwordListener engineListener = null;
    // 0 unstarted, 1 binding, 2 initializing, 3 ready, -1 failed
    private volatile int state = 0;

    /**
     * Read by onServiceDisconnected to choose between dropping queued work and rebinding;
     * bindSpeechService resets it to false.
     */
    private boolean unbound = false;

    /**
     * Android delivers these callbacks on the main thread of the process.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SpeechLogger.debug(TAG,
                    "onServiceConnected ComponentName: " + name);
            // The cast only works when the service runs in this process and returns a LocalBinder.
            SpeechService.LocalBinder binder = (SpeechService.LocalBinder) service;
            // Start, stop and cancel also synchronize on this instance, so they wait until the
            // drain finishes. After that, state is 3 and they run directly, which means queued
            // requests run before any request made later.
            synchronized (SpeechClient.this) {
                remoteService = (SpeechService) binder.getService();
                setState(2);

                syncToService();
                // syncToService throws when the service is null, so reaching this point normally
                // means state 3. If a queued task throws, for example a start without a listener,
                // the exception leaves this method and the remaining tasks stay queued until the
                // next connection.
                if (3 == state) {
                    while (!pendingTasks.isEmpty()) {
                        pendingTasks.poll().run();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SpeechLogger.debug(TAG, "onServiceDisconnected ComponentName: "
                    + name);
            remoteService = null;
            // When unbound, queued work is dropped and state returns to 0 so bindSpeechService can bind
            // again. Otherwise the same connection rebinds and the queue is kept.
            if (unbound) {
                synchronized (SpeechClient.this) {
                    pendingTasks.clear();
                }
                setState(0);
            } else {
                // pendingParams is not cleared after initialize, so after this rebind
                // syncToService passes the same Bundle to initialize again.
                Intent intent = new Intent(context, SpeechService.class);
                context.bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }
    };

    /**
     * Private so that getInstance is the only way to get the client.
     */
    private SpeechClient() {
    }

    /**
     * Get the instance of SpeechClient.
     */
    public synchronized static SpeechClient getInstance() {
        if (null == instance) {
            instance = new SpeechClient();
        }
        return instance;
    }

    /**
     * Rejects a size of zero or less and a number below 1. A size under 640 is multiplied by
     * number before it is stored in retryCount, while 640 or more is stored unchanged. For
     * example, size 320 with number 3 stores 960, and size 640 with number 3 stores 640.
     */
    public void setFrameSize(String sessionId, int size, int number) {
        synchronized (params) {
            if (size <= 0 || number < 1) {
                throw new IllegalArgumentException("wrong frameSize " + size
                        + " or wrong frameNumber " + number);
            }
            if (size < 640) {
                size = size * number;
            }
            params.retryCount = size;
        }
    }

    /**
     * A null listener clears callback but leaves any earlier resultListener in place. A non-null
     * listener also gets a wrapper that forwards volume changes, and the start*Stream methods pass
     * that wrapper to the input stream.
     */
    public void setListener(String sessionId, final RecognizerListener listener) {
        synchronized (params) {
            params.callback = listener;
            if (null != listener) {
                params.resultListener = new VolumeListener() {

                    @Override
                    public void onVolumeChanged(float volume) {
                        listener.onVolumeChanged(volume);
                    }
                };
            }
        }
    }

    /**
     * Before the connection, the list waits in pendingParams and reaches the service through
     * initialize; after it, the list goes straight to the service.
     */
    public void setContactList(String[] contacts) {
        synchronized (pendingParams) {
            if (remoteService != null) {
                remoteService.setContactsAndRefresh(contacts);
            } else {
                pendingParams.putStringArray(
                        "params_key_contact_list", contacts);
            }
        }
    }

    public void setTextParam(String sessionId, String language) {
        synchronized (params) {
            params.language = language;
        }
    }

    public void setEnableFlags(String sessionId, boolean enableDebug, String bandType,
                               int timeout) {
        synchronized (params) {
            params.debugMode = enableDebug;
            params.bandType = bandType;
            params.timeout = timeout;
        }
    }

    public void setLocation(String sessionId, SpeechLocation location) {
        synchronized (params) {
            params.location = location;
            // params takes a null location, but SpeechConfig is updated only for a non-null one.
            if (location != null) {
                SpeechConfig.setLocation(location.toCsv());
            }
        }
    }

    /**
     * Follows the same pending-or-direct rule as setContactList. A key stored here before the
     * connection is overwritten when init later writes its own appKey.
     */
    public void setAppKey(String appKey) {
        synchronized (pendingParams) {
            if (remoteService != null) {
                remoteService.setAppKey(appKey);
            } else {
                pendingParams.putString("params_key_appkey", appKey);
            }
        }
    }

    /**
     * Before the connection, the folder waits in pendingParams with the other initialization
     * values.
     */
    public void setWorkFolder(String workFolder) {
        synchronized (pendingParams) {
            if (remoteService != null) {
                remoteService.setWorkFolderAsync(workFolder);
            } else {
                pendingParams.putString("params_key_work_folder",
                        workFolder);
            }
        }
    }

    public void setOutputDir(String sessionId, String outputDir) {
        synchronized (params) {
            // The output dir is stored in params.sessionId as well as in SpeechConfig.
            params.sessionId = outputDir;
            SpeechConfig.setOutputDir(outputDir);
        }
    }

    /**
     * The three arguments land in contextTag, grammarFile and hotwordFile, in that order.
     */
    public void setServerParams(String sessionId, String modelType, String decoderFile,
                                String grammarFile) {
        synchronized (params) {
            params.contextTag = modelType;
            params.grammarFile = decoderFile;
            params.hotwordFile = grammarFile;
        }
    }

    /**
     * Takes the instance monitor and then params, the same order onServiceConnected uses when a
     * queued start locks params. The request is built from params while that lock is held, with
     * input type Data and an input stream over the caller's queue.
     */
    public synchronized void startAsrStream(String sessionId,
                                            BlockingQueue<byte[]> audioQueue) {
        synchronized (params) {
            RecognizerParams recognizerParams = new RecognizerParams(params);
            recognizerParams.inputType = RecognizerParams.InputType.Data;
            recognizerParams.inputStream = new ByteQueueInputStream(audioQueue,
                    params.resultListener);

            startAsr(sessionId, recognizerParams);
        }
    }

    /**
     * The token is kept for startContact, which substitutes a name from OfflineModelManager when
     * it is null.
     */
    public synchronized void startContactStream(String sessionId, String token,
                                                BlockingQueue<byte[]> audioQueue) {
        synchronized (params) {
            RecognizerParams recognizerParams = new RecognizerParams(params);
            recognizerParams.inputType = RecognizerParams.InputType.Data;
            recognizerParams.inputStream = new ByteQueueInputStream(audioQueue,
                    params.resultListener);

            startContact(sessionId, token, recognizerParams);
        }
    }

    /**
     * The hotwords argument is stored in userId of this request only, not in the shared params.
     */
    public synchronized void startMixStream(String sessionId, String token,
                                            String hotwords, final BlockingQueue<byte[]> audioQueue) {
        synchronized (params) {
            RecognizerParams recognizerParams = new RecognizerParams(params);
            recognizerParams.inputType = RecognizerParams.InputType.Data;
            recognizerParams.inputStream = new ByteQueueInputStream(audioQueue,
                    params.resultListener);
            recognizerParams.userId = hotwords;

            startMix(sessionId, token, recognizerParams);
        }
    }

    /**
     * Built the same way as startAsrStream, then handed to startSemantic.
     */
    public synchronized void startSemanticStream(String sessionId,
                                                 BlockingQueue<byte[]> audioQueue) {
        synchronized (params) {
            RecognizerParams recognizerParams = new RecognizerParams(params);
            recognizerParams.inputType = RecognizerParams.InputType.Data;
            recognizerParams.inputStream = new ByteQueueInputStream(audioQueue,
                    params.resultListener);

            startSemantic(sessionId, recognizerParams);
        }
    }

    /**
     * Built the same way as startAsrStream, then handed to startVoiceInput.
     */
    public synchronized void startVoiceInputStream(String sessionId,
                                                   BlockingQueue<byte[]> audioQueue) {
        synchronized (params) {
            RecognizerParams recognizerParams = new RecognizerParams(params);
            recognizerParams.inputType = RecognizerParams.InputType.Data;
            recognizerParams.inputStream = new ByteQueueInputStream(audioQueue,
                    params.resultListener);


            startVoiceInput(sessionId, recognizerParams);
        }
    }

    /**
     * Queued like a start when the service isn't ready, so a stop issued right after a start still
     * runs after it.
     */
    public synchronized void stopRecognizer(final String sessionId) {
        SpeechLogger.info(TAG, "stopRecognizer()");
        runOrQueue(new Runnable() {

            @Override
            public void run() {
                SpeechLogger.debug(TAG, "run stopRecognizer()");
                if (remoteService != null) {
                    remoteService.stopRecognition(sessionId);
                } else {
                    SpeechLogger.error(TAG, "RemoteService is null");
                }
            }
        });
    }

    /**
     * Calls the service's stopRecognizer, while stopRecognizer here calls stopRecognition; both go
     * through runOrQueue.
     */
    public synchronized void cancelRecognizer(final String sessionId) {
        SpeechLogger.info(TAG, "cancelReconizer()");
        runOrQueue(new Runnable() {

            @Override
            public void run() {
                SpeechLogger.debug(TAG, "run cancelReconizer()");
                if (remoteService != null) {
                    remoteService.stopRecognizer(sessionId);
                } else {
                    SpeechLogger.error(TAG, "RemoteService is null");
                }
            }
        });
    }

    /**
     * Throws in state -1. In states 0, 1 and 2, and in state 3 while remoteService is null, the
     * task waits in pendingTasks and runs only when onServiceConnected drains the queue.
     */
    private void runOrQueue(Runnable task) {
        if (3 == state && remoteService != null) {
            task.run();
        } else if (-1 == state) {
            throw new RuntimeException("Speech Client state is failed");
        } else {
            pendingTasks.add(task);
        }
    }

    /**
     * Does nothing unless state is 0, so repeated init calls bind only once. If bindService
     * returns false, the state moves to -1 and setState throws out of init before unbound is
     * reset.
     */
    private void bindSpeechService() {
        SpeechLogger.debug(TAG, "doBindSpeechService");
        if (state == 0) {
            setState(1);
            Intent i = new Intent(context, SpeechService.class);
            boolean ret = context.bindService(i, serviceConnection,
                    Context.BIND_AUTO_CREATE);

            if (!ret) {
                setState(-1);
            }
            unbound = false;
        }
    }

    /**
     * ASR 识别引擎
     */
    private void startAsr(final String sessionId, final RecognizerParams recognizerParams) {
        SpeechLogger.info(TAG, "startAsrRecognizer");
        // The listener check happens when the task runs, so a missing listener fails on whichever
        // thread runs it, possibly inside onServiceConnected.
        runOrQueue(new Runnable() {

            @Override
            public void run() {

                SpeechLogger.debug(TAG, "run startAsrRecognizer");
                synchronized (params) {
                    if (recognizerParams.callback == null) {
                        throw new RuntimeException(
                                "start Recognizer without a listener");
                    }
                    recognizerParams.recognizerType = OnlineRecognizerFactory.RecognizerType.ASR;
                    recognizerParams.taskType = RecognitionTaskType.ONLINE;
                    // Audio reaches the service only through inputStream, which wraps the caller's
                    // queue, so the audioQueue field is left null.
                    recognizerParams.audioQueue = null;
                    remoteService.startRecognition(sessionId, recognizerParams);
                }
            }
        });
    }

    /**
     * 联系人识别引擎
     */
    private void startContact(final String sessionId, final String token,
                              final RecognizerParams recognizerParams) {
        SpeechLogger.info(TAG, "startContactRecognizer");
        runOrQueue(new Runnable() {

            @Override
            public void run() {

                SpeechLogger.debug(TAG, "run startContactRecognizer");
                synchronized (params) {
                    if (recognizerParams.callback == null) {
                        throw new RuntimeException(
                                "start Recognizer without a listener");
                    }
                    recognizerParams.recognizerType = null;
                    recognizerParams.taskType = RecognitionTaskType.CONTACT;
                    recognizerParams.audioQueue = null;
                    // A null token falls back to the contact recognizer name from
                    // OfflineModelManager, read when the task runs rather than when it was queued.
                    recognizerParams.token = (token != null) ? token : OfflineModelManager
                            .getInstance().getContactRecognizerName();
                    recognizerParams.partialResults = true;
                    recognizerParams.punctuationEnabled = false;

                    remoteService.startRecognition(sessionId, recognizerParams);
                }
            }
        });
    }

    /**
     * 混合识别引擎
     */
    private void startMix(final String sessionId, final String token,
                          final RecognizerParams recognizerParams) {
        SpeechLogger.info(TAG, "startMixRecognizer");
        runOrQueue(new Runnable() {

            @Override
            public void run() {
                if (recognizerParams.callback == null) {
                    throw new RuntimeException(
                            "start Recognizer without a listener");
                }
                recognizerParams.recognizerType = OnlineRecognizerFactory.RecognizerType.ONEBOX;
                recognizerParams.taskType = RecognitionTaskType.MIX;
                recognizerParams.audioQueue = null;
                recognizerParams.partialResults = true;
                recognizerParams.punctuationEnabled = false;
                // A null token falls back to the general recognizer name, read when the task runs.
                recognizerParams.token = (token != null) ? token : OfflineModelManager
                        .getInstance().getGeneralRecognizerName();
                remoteService.startRecognition(sessionId, recognizerParams);
            }
        });
    }

    private void startSemantic(final String sessionId, final RecognizerParams recognizerParams) {
        SpeechLogger.info(TAG, "startSemanticRecognizer");
        runOrQueue(new Runnable() {

            @Override
            public void run() {
                SpeechLogger.info(TAG, "run startSemanticRecognizer");
                if (recognizerParams.callback == null) {
                    throw new RuntimeException(
                            "start Recognizer without a listener");
                }
                recognizerParams.recognizerType = OnlineRecognizerFactory.RecognizerType.SEMANTIC;
                recognizerParams.taskType = RecognitionTaskType.ONLINE;
                recognizerParams.audioQueue = null;
                remoteService.startRecognition(sessionId, recognizerParams);
            }
        });
    }

    private void startVoiceInput(final String sessionId, final RecognizerParams recognizerParams) {
        SpeechLogger.info(TAG, "startVoiceInput");
        runOrQueue(new Runnable() {

            @Override
            public void run() {
                SpeechLogger.debug(TAG, "run startVoiceInput");
                if (recognizerParams.callback == null) {
                    throw new RuntimeException(
                            "start Recognizer without a listener");
                }
                recognizerParams.recognizerType = OnlineRecognizerFactory.RecognizerType.VOICE_INPUT;
                recognizerParams.taskType = RecognitionTaskType.ONLINE;
                recognizerParams.audioQueue = null;
                remoteService.startRecognition(sessionId, recognizerParams);
            }
        });
    }

    /**
     * Returns null until the service is connected and again after it disconnects.
     */
    public String getResultText(int errorCode) {
        if (remoteService != null) {
            return remoteService.getErrorMessage(errorCode);
        }
        return null;
    }

    /**
     * The values stored here are what syncToService later passes to initialize. context must be
     * assigned before bindSpeechService, which builds the intent from it and lets setState
     * broadcast. If binding fails, the exception from setState leaves init before the network
     * receiver is registered.
     */
    public void init(Context mContext, String appKey, boolean enableOnline,
                     boolean enableOffline) {

        synchronized (pendingParams) {
            pendingParams.putString("params_key_appkey", appKey);
            pendingParams.putBoolean("params_key_enable_online",
                    enableOnline);
            pendingParams.putBoolean("params_key_enable_offline",
                    enableOffline);
        }
        context = mContext;
        bindSpeechService();
        NetworkUtils.registerReceiver(context);
    }

    /**
     * Runs inside onServiceConnected under the instance monitor. It sends the initialization
     * Bundle, the listener and the stored lists, clears the lists, then sets state 3. A null
     * service sets -1 instead, which throws.
     */
    private void syncToService() {
        if (remoteService != null) {
            synchronized (pendingParams) {
                remoteService.initialize(pendingParams);
            }
            synchronized (this) {
                if (engineListener != null) {
                    remoteService.setListener(engineListener);
                }
            }
            synchronized (contactLists) {
                for (Map.Entry<String, String[]> contactList : contactLists
                        .entrySet()) {
                    remoteService.addKeywordsAsync(contactList.getKey(),
                            contactList.getValue());
                }
                contactLists.clear();
            }

            synchronized (contactNames) {
                for (String name : contactNames) {
                    remoteService.setSessionId(name);
                }
                contactNames.clear();
            }

            synchronized (wordLists) {
                for (Map.Entry<String, String[]> wordsList : wordLists
                        .entrySet()) {
                    remoteService.addPageSpecificList(wordsList.getKey(),
                            wordsList.getValue());
                }
                wordLists.clear();
            }
            setState(3);
        } else {
            setState(-1);
        }
    }

    /**
     * Both checks are needed: while syncToService runs, remoteService is already set but state is
     * still 2.
     */
    public boolean isReady() {
        return remoteService != null && state == 3;
    }

    /**
     * Each transition is broadcast to this app's own package, with the new state as an int extra.
     * The -1 check comes after the broadcast, so receivers see the failed state even though the
     * call then throws.
     */
    private void setState(int state) {
        this.state = state;
        if (context != null) {
            SpeechLogger
                    .debug(TAG,
                            "send broadcast :"
                                    + "com.torsazo.streaming.speechclient.action.STATE_CHANGED"
                                    + " ,extras:" + this.state);
            Intent intent = new Intent(
                    "com.torsazo.streaming.speechclient.action.STATE_CHANGED");
            intent.setPackage(context.getPackageName());
            intent.putExtra("com.torsazo.streaming.speechclient.extra.STATE",
                    this.state);
            context.sendBroadcast(intent);
        }
        // A failed state always ends the caller's flow with an exception. This includes
        // bindSpeechService and the service connection callback.
        if (this.state == -1) {
            throw new RuntimeException("Init speech failed");
        }
    }

    /**
     * Same pending-or-direct rule as setContactList, stored under the params_key_app_list key.
     */
    public void setAppList(String[] wordList) {

        synchronized (pendingParams) {
            if (remoteService != null) {
                remoteService.setApps(wordList);
            } else {
                pendingParams.putStringArray(
                        "params_key_app_list", wordList);
            }
        }
    }
}
