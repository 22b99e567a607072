package app.core;

/**
 * One recognition as its caller sees it: passes the recognizer's events on to the caller's
 * listener until cancel(), after which only onCancel gets through. The endpointer's verdicts end
 * the recognition: speech end stops it (the result follows), no speech at all cancels it with
 * error 7.
 */
public class RecognizerSession implements FlowListener, EndpointListener {
    public final RecognizerListener callback;
    public final SpeechRecognizer owner;
    public volatile boolean cancelled = false;

    public RecognizerSession(RecognizerListener callback, SpeechRecognizer owner) {
        this.callback = callback;
        this.owner = owner;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onError(int errorCode) {
        if (!cancelled) {
            callback.onError(errorCode);
        }
    }

    @Override
    public void onFinish() {
        if (!cancelled) {
            callback.onFinish();
        }
    }

    @Override
    public void onNotice(String notice) {
        if (!cancelled) {
            callback.onNotice(notice);
        }
    }

    @Override
    public void onResult(String result) {
        if (!cancelled) {
            callback.onResult(result);
        }
    }

    @Override
    public void onUpdate(String update) {
        if (!cancelled) {
            callback.onUpdate(update);
        }
    }

    @Override
    public void onNoSpeech() {
        if (!cancelled) {
            callback.onError(7);
            owner.cancelRecognition();
        }
    }

    @Override
    public void onSpeechStart() {
    }

    @Override
    public void onSpeechEnd() {
        if (!cancelled) {
            owner.stopRecognition();
        }
    }
}
