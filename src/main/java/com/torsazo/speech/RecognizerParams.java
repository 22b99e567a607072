/*
 * Holds the settings for one speech recognition request as public, mutable fields. These cover
 * listeners, credentials and location, the way audio is supplied, the task and recognizer type,
 * the server, and tuning such as timeout, band, language and model files, plus a string map for
 * anything else. The copy constructor duplicates a request field by field, so the copy can be
 * changed without altering the source.
 */
package com.torsazo.speech;

import com.torsazo.speech.location.SpeechLocation;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import app.core.SpeechConfig;
import app.core.AudioSource;
import app.core.FlowListener;
import app.core.RecognizerListener;
import app.core.VolumeListener;

public class RecognizerParams {

    /**
     * Kind of audio input, kept in inputType; it is null in a new instance.
     */
    public enum InputType {
        Record,
        Data,
        Hotword,
    }

    public RecognizerParams() {}

    /**
     * The copy is shallow: listeners, the input stream, the audio queue and the other objects are
     * shared with the source, so both instances read the same stream or queue. Field initializers
     * run before this body, so defaults such as vadEnabled are overwritten with the source's
     * values.
     */
    public RecognizerParams(RecognizerParams that) {
        callback = that.callback;
        errorListener = that.errorListener;
        resultListener = that.resultListener;
        appKey = that.appKey;
        appSecret = that.appSecret;
        qaControl = that.qaControl;
        location = that.location;
        offlineEnabled = that.offlineEnabled;
        vadEnabled = that.vadEnabled;
        token = that.token;
        partialResults = that.partialResults;
        punctuationEnabled = that.punctuationEnabled;

        recordEnabled = that.recordEnabled;
        userId = that.userId;

        inputType = that.inputType;
        inputStream = that.inputStream;
        dataCallback = that.dataCallback;
        audioQueue = that.audioQueue;

        taskType = that.taskType;
        recognizerType = that.recognizerType;
        serverUrl = that.serverUrl;

        debugMode = that.debugMode;
        timeout = that.timeout;
        bandType = that.bandType;
        retryCount = that.retryCount;
        contextTag = that.contextTag;
        language = that.language;

        sampleRate = that.sampleRate;
        modelPath = that.modelPath;
        hotwordFile = that.hotwordFile;
        grammarFile = that.grammarFile;
        sessionId = that.sessionId;

        // extraParams is final and already created by its initializer, so the source's entries are
        // copied into this object's own map, and later puts on either map do not reach the other.
        extraParams.putAll(that.extraParams);
    }

    public RecognizerListener callback;
    public FlowListener errorListener;
    public VolumeListener resultListener;

    public String appKey;
    public String appSecret;
    public QaControlParam qaControl;
    public SpeechLocation location;
    public boolean offlineEnabled;
    /**
     * Voice activity detection stays on unless a caller turns it off.
     */
    public boolean vadEnabled = true;

    public String token;
    public boolean partialResults;
    public boolean punctuationEnabled;

    public boolean recordEnabled = false;
    public String userId;

    public InputType inputType;
    public InputStream inputStream;
    public AudioSource dataCallback;
    public BlockingQueue<short[]> audioQueue;

    public RecognitionTaskType taskType;
    public OnlineRecognizerFactory.RecognizerType recognizerType;
    public String serverUrl;

    public boolean debugMode = false;
    /**
     * timeout, retryCount and sampleRate have no initializer, so they stay 0 until set.
     */
    public int timeout;
    public String bandType = "wb";
    public int retryCount;
    public String contextTag;
    public String language = SpeechConfig.DEFAULT_LANGUAGE;

    public int sampleRate;
    public String modelPath;
    public String hotwordFile;
    public String grammarFile;
    public String sessionId;

    // Extra parameters for other than above.
    public final Map<String, String> extraParams = new HashMap<String, String>();
}
