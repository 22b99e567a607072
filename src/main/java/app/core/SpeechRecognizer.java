/*
 * Runs at most one speech-recognition task at a time on a RecognitionThread, while the public
 * start, stop, cancel and listener calls only queue work on a single-thread executor.
 * startRecognitionTask builds a session and chooses a Recognizer by task type, falling back to the
 * online ONEBOX recognizer for some types when the offline model is not loaded. It then chooses an
 * audio source by input type and optionally wraps it in a processed stream. The volatile running
 * and stoppedByUser flags link the caller and executor threads: stoppedByUser changes at once on
 * the caller thread, so queued tasks act on the latest user request.
 */
package app.core;

import android.util.Log;

import com.google.common.base.Preconditions;

import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.RecognizerParams.InputType;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory.RecognizerType;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechRecognizer
{
    public final Object lock = new Object();
    public HotwordSource hotwordSource;
    /**
     * One worker thread runs every submitted start, stop, cancel and listener task in submission
     * order, so setup and teardown never overlap.
     */
    public ExecutorService executor =
        Executors.newSingleThreadExecutor(new NamedThreadFactory("Recognizer", -2));
    /**
     * Written by the executor thread when a task starts and read from the caller thread by
     * cancelRecognition, hence volatile.
     */
    public volatile RecognizerSession currentSession = null;
    public HotwordListener listener;
    public RecognitionThread recognitionThread = null;
    /**
     * True from the moment a RecognitionThread is started until stop or cancel has joined it.
     */
    public volatile boolean running = false;
    /**
     * Set at once on the caller thread by stop and cancel and cleared by startRecognition, so
     * tasks still waiting in the executor see the latest request.
     */
    public volatile boolean stoppedByUser = false;

    public SpeechRecognizer()
    {
        hotwordSource = HotwordSourceFactory.createSource("HOTWORD_AP");
    }

    /**
     * Runs on the executor to stay ordered with start and stop. A null listener makes the check
     * throw inside that task, so the caller sees nothing and the old listener stays.
     */
    public void setHotwordListener(final HotwordListener listener)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                Preconditions.checkNotNull(listener, "HotwordListener must be not null.");
                SpeechRecognizer.this.listener = listener;
            }
        });
    }

    /**
     * Cancels the thread, then waits for it to end; an interrupted join is only logged, and
     * running is cleared either way. Does nothing when no task is running.
     */
    public final void cancelRecognitionTask()
    {
        if (this.running)
        {
            long start = System.currentTimeMillis();
            this.recognitionThread.cancel();
            try
            {
                this.recognitionThread.join();
            }
            catch (InterruptedException e)
            {
                SpeechLogger.debug("[SpeechSDK]Recognizer", e.toString());
            }
            this.running = false;
            SpeechLogger.debug("[SpeechSDK]Recognizer", "cancelRecognitionTask() costs "
                                                                    + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * Returns true on every path that does not throw, including when the task is skipped because
     * stoppedByUser or running is set. Throws when the previous thread has not finished, the task
     * type is unsupported, or no recognizer could be built.
     */
    public final boolean startRecognitionTask(RecognizerParams recognizerParams)
    {
        if (this.stoppedByUser)
        {
            Log.d("[SpeechSDK]Recognizer", "recognition task is already stoped by user");
            return true;
        }

        if (this.running)
        {
            Log.d("[SpeechSDK]Recognizer", "recognition task is already started");
            return true;
        }

        if (this.recognitionThread != null && !this.recognitionThread.isFinished())
        {
            throw new RuntimeException("[SpeechSDK]Recognizer Previous recognition task is still running.");
        }

        // whether the audio goes through the processing pipeline before recognition
        boolean isPipeline = true;

        Recognizer recognizer;
        // Each task gets a fresh session, which also serves as the error listener and is stored so
        // that cancelRecognition can reach it from another thread.
        this.currentSession = new RecognizerSession(recognizerParams.callback, this);
        recognizerParams.errorListener = currentSession;
        switch (recognizerParams.taskType)
        {
            case ONLINE:
                recognizer = OnlineRecognizerFactory.createRecognizer(recognizerParams.recognizerType, recognizerParams);
                // Online tasks use the pipeline unless the recognizer type is VOICE_INPUT.
                isPipeline =
                                        recognizerParams.recognizerType != RecognizerType.VOICE_INPUT ? true : false;
                break;

            // CONTACT and OFFLINE use the offline recognizer with a new KeywordModel when the
            // token's model is loaded, and fall back to ONEBOX otherwise; both keep the pipeline.
            case CONTACT:
                if (OfflineModelManager.getInstance().isLoaded(recognizerParams.token))
                {
                    KeywordModel
                                         model = new KeywordModel();
                    recognizer = new OfflineSpeechRecognizer(model, recognizerParams);
                }
                else
                {
                    recognizer = OnlineRecognizerFactory.createRecognizer(RecognizerType.ONEBOX, recognizerParams);
                    SpeechLogger.warn("[SpeechSDK]Recognizer", "Use onebox recognizer instead of contact recognizer");
                }
                break;

            // MULTI_KEYWORDS has no fallback: without a loaded model the recognizer stays null and
            // the check after the switch throws.
            case MULTI_KEYWORDS:
                if (OfflineModelManager.getInstance().isLoaded(recognizerParams.token))
                {
                    KeywordModel
                                         model = new KeywordModel();
                    recognizer = new OfflineSpeechRecognizer(model, recognizerParams);
                    isPipeline = false;
                }
                else
                {
                    SpeechLogger.error("[SpeechSDK]Recognizer", "Multi-Keywords model is not yet initialized");
                    recognizer = null;
                }
                break;

            case OFFLINE:
                if (OfflineModelManager.getInstance().isLoaded(recognizerParams.token))
                {
                    KeywordModel model = new KeywordModel();
                    recognizer = new OfflineSpeechRecognizer(model, recognizerParams);
                }
                else
                {
                    recognizer = OnlineRecognizerFactory.createRecognizer(RecognizerType.ONEBOX, recognizerParams);
                    SpeechLogger.warn("[SpeechSDK]Recognizer", "Use onebox recognizer instead of offline recognizer");
                }
                break;

            // MIX keeps the pipeline on whether MixRecognizer or the ONEBOX fallback is used.
            case MIX:
                if (OfflineModelManager.getInstance().isLoaded(recognizerParams.token))
                {
                    recognizer = new MixRecognizer(recognizerParams);
                }
                else
                {
                    recognizer = OnlineRecognizerFactory.createRecognizer(RecognizerType.ONEBOX, recognizerParams);
                    SpeechLogger.warn("[SpeechSDK]Recognizer", "Use onebox recognizer instead of mix recognizer");
                    isPipeline = true;
                }
                break;

            case RECORD_ONLY:
                // Record-only builds its recognizer on the audio queue and feeds it raw audio,
                // without processing.
                recognizer = new RecordOnlyRecognizer(recognizerParams.audioQueue);
                isPipeline = false;
                break;

            default:
                throw new RuntimeException("[SpeechSDK]Recognizer Unsupported recognition task type "
                                                               + recognizerParams.taskType);
        }
        if (recognizer == null)
        {
            throw new RuntimeException("[SpeechSDK]RecognizerFailed to create recognizer.");
        }

        AudioSource audioSource;
        InputStream inputStream = null;
        // A debuggable injector overrides the requested input type entirely.
        if (AudioInjector.isDebuggable())
        {
            audioSource = AudioInjector.getInstance().createAudioSource();
        }
        else
        {
            if (recognizerParams.inputType == InputType.Data)
            {
                // In debug mode the raw input stream is kept and no audio source is made. Because
                // inputStream is then non-null, both branches below are skipped and the stream
                // goes to the thread as it is.
                if (!recognizerParams.debugMode)
                {
                    audioSource = new DataInputSource(recognizerParams.inputStream);
                }
                else
                {
                    audioSource = null;
                    inputStream = recognizerParams.inputStream;
                }
            }
            else if (recognizerParams.inputType == InputType.Hotword)
            {
                // Hotword input reads from the source made in the constructor.
                audioSource = hotwordSource.getInputStream();
            }
            else
            {
                audioSource = BufferedMicrophoneStream.create(recognizerParams.resultListener);
            }
        }
        // With the pipeline, audio passes through a processed stream bound to the session; without
        // it the AudioSource itself is used, so it must be an InputStream.
        if (inputStream == null && isPipeline)
        {
            inputStream = ProcessedStreamFactory.createProcessedStream(audioSource, currentSession, recognizerParams);
        }
        else if (inputStream == null && !isPipeline)
        {
            inputStream = audioSource;
        }
        this.recognitionThread = new RecognitionThread(recognizer, inputStream, recognizerParams);
        this.recognitionThread.start();
        // running is set only after the thread has started.
        this.running = true;

        // A stop or cancel from the caller thread may have arrived while this task ran. In that
        // case the thread keeps running and running stays true, but onStart is not called, and the
        // queued stop or cancel task tears the thread down.
        if (this.stoppedByUser)
        {
            return true;
        }

        recognizerParams.callback.onStart();

        return true;
    }

    /**
     * Asks the thread to finish and waits for it. If the thread is still alive, it throws and
     * leaves running true; otherwise it clears running and logs the time taken.
     */
    public final void stopRecognitionTask()
    {
        if (this.running)
        {
            long start = System.currentTimeMillis();
            this.recognitionThread.requestStop();
            try
            {
                this.recognitionThread.join();
            }
            catch (InterruptedException e)
            {
                SpeechLogger.debug("[SpeechSDK]Recognizer", e.toString());
            }

            if (!this.recognitionThread.isFinished())
            {
                throw new RuntimeException("[SpeechSDK]Recognizer recognition task is still running.");
            }

            this.running = false;
            SpeechLogger.debug("[SpeechSDK]Recognizer", "stopRecognitionTask() costs "
                                                                    + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * The flag and the session cancel take effect at once on the caller thread; only joining the
     * thread is queued on the executor.
     */
    public void cancelRecognition()
    {
        this.stoppedByUser = true;
        if (this.currentSession != null)
        {
            this.currentSession.cancel();
        }
        this.executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                SpeechLogger.info("[SpeechSDK]Recognizer", "cancelRecognitionTask");
                cancelRecognitionTask();
            }
        });
    }

    public void startRecognition(final RecognizerParams params)
    {
        // Cleared before queuing, so a start after an earlier stop is not discarded; a stop issued
        // right after this call still wins.
        this.stoppedByUser = false;
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                SpeechLogger.info("[SpeechSDK]Recognizer", "startRecognitionTask " + params.taskType + " "
                                                                       + params.recognizerType);
                // A start that fails (no model, or the previous thread still alive) is told to the
                // caller's listener as error 6, not kept in the discarded future.
                try
                {
                    SpeechRecognizer.startTaskInternal(SpeechRecognizer.this, params);
                }
                catch (RuntimeException e)
                {
                    params.callback.onError(6);
                }
            }
        });

    }

    public void stopRecognition()
    {
        // Set now so that a start still waiting in the executor returns without starting.
        this.stoppedByUser = true;
        this.executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                SpeechLogger.info("[SpeechSDK]Recognizer", "stopRecognitionTask");
                SpeechRecognizer.stopTaskInternal(SpeechRecognizer.this);
            }
        });
    }

    /**
     * Static entry points that call the instance methods directly on the current thread, outside
     * the executor.
     */
    public static void cancelTaskInternal(SpeechRecognizer recognizer)
    {
        recognizer.cancelRecognitionTask();
    }

    public static boolean startTaskInternal(SpeechRecognizer recognizer, RecognizerParams params)
    {
        return recognizer.startRecognitionTask(params);
    }

    public static void stopTaskInternal(SpeechRecognizer recognizer)
    {
        recognizer.stopRecognitionTask();
    }

    /**
     * Sets the listener directly, without the executor or the null check, and returns it.
     */
    public static HotwordListener assignListener(SpeechRecognizer recognizer, HotwordListener listener)
    {
        recognizer.listener = listener;
        return listener;
    }
}
