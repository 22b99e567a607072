/*
 * Drives a native offline speech recognizer obtained from a Connector and turns its final text
 * into a spoken reply. start, audio input, stop and cancel each become a task on one shared
 * single-thread executor, so native calls run one after another in submission order. Native
 * callbacks for silence and partial results come back through the NativeRecognizerListener
 * methods. Stopping fetches the text and its confidence, destroys the native recognizer, then runs
 * the text through resultProcessor and ResponseBuilder and reports the query and reply to
 * params.errorListener. The cancelled flag is set by cancel, never reset, and silences the
 * transcript, silence and partial-result paths.
 */
package app.core;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.be.speech.speex.jni.SpeexWrapper;
import com.torsazo.log.CommonTrack;
import com.torsazo.log.Properties;
import com.torsazo.speech.RecognizerParams;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wrapper to torsazo offline asr functions.
 */
public class OfflineSpeechRecognizer implements Recognizer, NativeRecognizer.NativeRecognizerListener {
    public final String tag = "[SpeechSDK]" + hashCode() + "OfflineRecognizer";
    /**
     * Assigned only in the constructor and set to null under this object's monitor once destroyed;
     * cancel checks it under that same monitor before calling it from the caller's thread.
     */
    public NativeRecognizer nativeRecognizer;
    public ActionParser resultProcessor;
    /**
     * The single thread, shared by every instance, runs start, audio, stop and cancel tasks one
     * at a time in submission order, so audio queued before a stop is fed in before the result is
     * fetched.
     */
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("OfflineRecognizer", -2));

    /**
     * Created only when params.debugMode is set; while it is non-null, fed audio is Speex-decoded
     * before it reaches the native recognizer.
     */
    public SpeexWrapper speexDecoder = null;
    /**
     * Set only on the executor thread; volatile because cancel reads it on the caller's thread.
     */
    public volatile boolean started = false;
    /**
     * Set by cancel from any thread and never reset.
     */
    public volatile boolean cancelled = false;

    public RecognizerParams params;

    // Use silence detection to identify the end of speech.
    public boolean silenceDetection = true;

    // Whether enable endless streaming.
    public boolean endlessStreaming = false;

    // Whether enable short pause detection.
    public boolean shortPauseDetection = true;

    /**
     * @param params the parameters
     */
    public OfflineSpeechRecognizer(Connector connector, RecognizerParams params) {
        SpeechLogger.debug(tag, "TorsazoOfflineAsrRecognizer");
        // Registers this object as the listener, so the native callbacks below reach it.
        this.nativeRecognizer = connector.connect(this, params.token);
        this.resultProcessor = connector.getChannel();
        this.params = params;
        silenceDetection = params.vadEnabled;
        // shortPauseDetection has no matching parameter and stays true.
        endlessStreaming = params.partialResults;

        if (params.debugMode) {
            SpeexBandMode band;
            // Any band type other than "wb" selects narrow band; params.timeout is passed in the
            // position the log line reports as quality.
            if (params.bandType.equals("wb")) {
                band = SpeexBandMode.WIDE_BAND;
            } else {
                band = SpeexBandMode.NARROW_BAND;
            }
            speexDecoder = new SpeexWrapper(band, params.timeout, SpeexConfig.DECODER);
            SpeechLogger.debug(tag, "new Decoder " + params.bandType + " mQuality "
                    + params.timeout + " input " + speexDecoder.getInputFrameSize() + " mOutput "
                    + speexDecoder.getOutputFrameSize());
        }
        // These checks run after connect and decoder setup, so a missing callback still throws
        // after the native recognizer was obtained.
        Preconditions.checkNotNull(this.params.errorListener,
                "Starting recognizer with no callback");
        Preconditions.checkNotNull(nativeRecognizer, "C++ speech recognizer is not available");
        Preconditions.checkNotNull(resultProcessor, "TorsazoOfflineAsrResultProcessor is null");
    }

    /**
     * start asr engine.
     */
    @Override
    public void start() {
        SpeechLogger.debug(tag, "start");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Guarding on started means repeated start calls configure and start the native
                // side once; the options must be applied before startRecognition.
                if (!started) {
                    if (!silenceDetection) {
                        SpeechLogger.debug(tag, "Disable silence detection!");
                        nativeRecognizer.disableSilenceDetection();
                    }
                    if (endlessStreaming) {
                        SpeechLogger.debug(tag, "Enable endless streaming!");
                        nativeRecognizer.enableEndlessStreaming();
                    }
                    if (shortPauseDetection) {
                        nativeRecognizer.enableShortPauseDetection();
                    }
                    nativeRecognizer.startRecognition();
                    started = true;
                }
            }
        });
    }

    /** Offline recognizers take their audio through onAudioData. */
    @Override
    public void feedAudio(byte[] audio) {
        onAudioData(audio);
    }

    /** Ending the audio stops the recognition and fetches its result. */
    @Override
    public void endAudio() {
        stopAndWaitForResult();
    }

    public void onAudioData(byte[] audioData) {
        // Copied because the task runs later and the caller may reuse its buffer.
        byte[] encodedAudioBytes = Arrays.copyOf(audioData, audioData.length);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Audio is dropped if its task runs before start's task, or after stop or cancel.
                if (started && encodedAudioBytes != null && encodedAudioBytes.length > 0) {
                    if (speexDecoder != null) {
                        // Speex input must be whole frames of getInputFrameSize() bytes. With a frame size of 60, 180
                        // bytes decode as three frames and 170 bytes throw. The exception ends
                        // only this task and is held in its Future, not thrown to the caller.
                        if (encodedAudioBytes.length % speexDecoder.getInputFrameSize() != 0) {
                            throw new RuntimeException(
                                    "Input encoded audio data size must be multiple of "
                                    + speexDecoder.getInputFrameSize()
                                    + " now it is " + encodedAudioBytes.length);
                        }
                        // Both buffers are reused for every frame. With a 60-byte input frame and
                        // 180 bytes, the loop runs for i = 0, 1 and 2, copying from offsets 0, 60
                        // and 120.
                        short[] decoded = new short[speexDecoder.getOutputFrameSize()];
                        byte[] speexBytes = new byte[speexDecoder.getInputFrameSize()];

                        for (int i = 0; i < encodedAudioBytes.length / speexDecoder.getInputFrameSize(); i++) {
                            System.arraycopy(encodedAudioBytes,
                                    speexDecoder.getInputFrameSize() * i, speexBytes, 0, speexBytes.length);
                            speexDecoder.decode(speexBytes, speexBytes.length, decoded);
                            nativeRecognizer.addAudioSamples(decoded);
                        }
                    } else {
                        nativeRecognizer.addAudioBytes(encodedAudioBytes);
                    }
                    // Runs on the encoded bytes whether or not they were decoded.
                    AudioMath.processAudio(encodedAudioBytes, "offline", params.debugMode, params.timeout, false);
                }
            }
        });
    }

    public void stopAndWaitForResult() {
        SpeechLogger.debug(tag, "stopAndWaitForResult");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // finishAndGetResult destroys the native recognizer even when cancelled; only the
                // transcript and the resets after it are skipped.
                if (started) {
                    String result = finishAndGetResult();
                    if (!cancelled) { // If cancelled, do nothing.
                        processFinalTranscript(result);
                        started = false;
                        if (speexDecoder != null) {
                            speexDecoder = null;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        SpeechLogger.debug(tag, "cancel");
        // Set first, so an already queued stop task or a native callback skips its result.
        cancelled = true;
        synchronized (this) {
            // Cancels the native side at once, under the monitor that guards its nulling, instead
            // of waiting behind queued audio.
            if (started && nativeRecognizer != null) {
                nativeRecognizer.cancel();
            }
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // If a stop task already ran, started is false and onCancel is not called.
                // Otherwise the native recognizer is cancelled again and released, and the
                // listener is told.
                if (started) {
                    nativeRecognizer.cancel();
                    release();
                    params.errorListener.onCancel();
                    started = false;

                    if (speexDecoder != null) {
                        speexDecoder = null;
                    }
                }
            }
        });
    }

    @Override
    public void onSilenceDetected(int recognitionState) {
        SpeechLogger.debug(tag, "OnSilenceDetected");
        // Ignored after cancel(). Otherwise the callback's onFinish() is notified and the result is
        // fetched through the normal stop path.
        if (!cancelled) {
            this.params.errorListener.onFinish();
            stopAndWaitForResult();
        }
    }

    @Override
    public void onShortPauseDetected(int recognitionState){
        // Short pauses are only logged; nothing reaches the listener.
        SpeechLogger.debug(tag, "Currently we don't pop back OnShortPauseDetected through callback");
    }

    @Override
    public void onPartialResult(String partialResult, String fakePartialResult) {
        SpeechLogger.debug(tag, "OnPartialResult partial_result: " + partialResult + " fake_partial_result: " + fakePartialResult);
        // Partial text is forwarded only when params.partialResults turned on endlessStreaming.
        if (endlessStreaming && !cancelled) {
            this.params.errorListener.onUpdate(partialResult);
        }
    }

    /**
     * Completes the currently on-going recognition if any and collects the results.
     */
    public final String finishAndGetResult() {
        String result = this.nativeRecognizer.getResult();
        float confidence = this.nativeRecognizer.getConfidence();
        SpeechLogger.info(tag, "Final result " + result + " Confidence: " + confidence);
        // A negative confidence discards the text. For example, "lights on" with confidence -1
        // becomes "", which processFinalTranscript then parses.
        if (confidence < 0) {
            result = "";
        }
        // Set to null under the monitor that cancel uses to check it.
        synchronized (this) {
            this.nativeRecognizer.destroy();
            this.nativeRecognizer = null;
        }
        started = false;
        if (speexDecoder != null) {
            speexDecoder = null;
        }
        return result;
    }

    public final void release() {
        // Stops the native recognizer before destroying it; only the cancel task calls this.
        nativeRecognizer.stop();
        synchronized (this) {
            nativeRecognizer.destroy();
            nativeRecognizer = null;
        }
        started = false;
        if (speexDecoder != null) {
            speexDecoder = null;
        }
    }

    public final void reportError(int errno) {
        SpeechLogger.debug(tag, "[OFFLINE ERROR] " + errno);
        // Error numbers go straight to onError; processFinalTranscript sends 4 for both of its
        // failure cases.
        this.params.errorListener.onError(errno);
    }

    public final void reportFinal(String result) {
        SpeechLogger.debug(tag, "[OFFLINE FINAL] " + result);
        // The final query reaches the listener through onNotice, and the spoken reply through
        // onResult.
        this.params.errorListener.onNotice(result);
    }

    public final void reportResult(String result) {
        SpeechLogger.debug(tag, "[OFFLINE RESULT] " + result);
        this.params.errorListener.onResult(result);
    }

    public final void processFinalTranscript(String text) {
        SpeechLogger.info(tag, "Process mFinalTranscript: " + text);
        // A null parse result or a null response info each end in reportError(4), and nothing else
        // is reported.
        final JSONObject result = resultProcessor.parse(text);
        if (result != null) {
            // The "code" entry must already hold an ActionCodeType object, or the cast throws.
            ActionCodeType code = (ActionCodeType) result.get("code");
            String query = result.getString("query");
            final String param = result.getString("param");
            final ValueProvider responseInfo = ActionParser.toResponseInfo(code, param, query);
            if (responseInfo == null) {
                reportError(4);
                SpeechLogger.error("error", "4");
                return;
            }

            SpokenResponse spokenResponse = ResponseBuilder.build(responseInfo);
            // This value is reported as the final query and recorded in the tracking properties.
            String get_query = (String) responseInfo.get("get_query");

            reportFinal(get_query);
            reportResult(spokenResponse.getText());
            SpeechLogger.info(tag, spokenResponse.getText());
            Properties properties = new Properties();
            properties.put("key_offline_query", get_query);

            CommonTrack.BuilderFactory builderFactory = TrackerHolder.getBuilderFactory();
            // Tracking is skipped when no builder factory is registered.
            if (builderFactory != null) {
                builderFactory.simple().key("key_offline_query").extras(properties).track();
            }
        } else {
            reportError(4);
        }
    }
}
