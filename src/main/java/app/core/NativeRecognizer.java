package app.core;

import com.torsazo.be.speech.recognizer.jni.OnlineRecognizer;
import com.torsazo.be.speech.recognizer.jni.RecognizerEventInterface;

/**
 * One decoding on the native offline recognizer of a loaded model, with its events passed to a
 * NativeRecognizerListener. Short-pause events are passed on only after
 * enableShortPauseDetection().
 */
public class NativeRecognizer {

    /** Events of the native decoder. */
    public interface NativeRecognizerListener {
        void onSilenceDetected(int recognitionState);

        void onShortPauseDetected(int recognitionState);

        void onPartialResult(String partialResult, String fakePartialResult);
    }

    public final RecognizerModelHolder model;
    public OnlineRecognizer recognizer;
    public final NativeRecognizerListener listener;
    public final RecognizerEventInterface eventHandler;
    public volatile boolean shortPauseDetection = false;

    public NativeRecognizer(RecognizerModelHolder model, NativeRecognizerListener listener) {
        this.model = model;
        this.listener = listener;
        this.recognizer = model.createRecognizer();
        this.eventHandler = new RecognizerEventInterface() {
            @Override
            public void OnPartialResult(String partialResult, String fakePartialResult) {
                NativeRecognizer.this.listener.onPartialResult(partialResult, fakePartialResult);
            }

            @Override
            public void OnShortPauseDetected(int silenceFrames, String recognizedText) {
                if (shortPauseDetection) {
                    NativeRecognizer.this.listener.onShortPauseDetected(silenceFrames);
                }
            }

            @Override
            public void OnSilenceDetected(int silenceFrames, String recognizedText) {
                NativeRecognizer.this.listener.onSilenceDetected(silenceFrames);
            }
        };
        recognizer.SetRecognizerEventHandler(eventHandler);
    }

    public void disableSilenceDetection() {
        recognizer.DisableSilenceDetection();
    }

    public void enableEndlessStreaming() {
        recognizer.EnableEndlessStreaming();
    }

    public void enableShortPauseDetection() {
        shortPauseDetection = true;
    }

    public void startRecognition() {
        recognizer.StartDecoding();
    }

    public void addAudioSamples(short[] samples) {
        recognizer.ReceiveFramesAsShort(samples, samples.length);
    }

    /** 16-bit little-endian PCM bytes. */
    public void addAudioBytes(byte[] audio) {
        recognizer.ReceiveFrames(audio, audio.length / 2);
    }

    /** Ends the decoding and returns the recognized text (JSON of action, query and param). */
    public String getResult() {
        return recognizer.FinishDecoding();
    }

    public float getConfidence() {
        return recognizer.GetConfidenceScore();
    }

    public void cancel() {
        recognizer.CancelDecoding();
    }

    public void stop() {
        recognizer.InterruptDecoding();
    }

    /** Gives the native recognizer back to its model; this object is unusable afterwards. */
    public void destroy() {
        if (recognizer != null) {
            model.deleteRecognizer(recognizer);
            recognizer = null;
        }
        eventHandler.delete();
    }
}
