// Stand-in for the Qualcomm voice-assistant library's assistant engine (not on Maven Central): keeps the hotword and
// feedback switches and the session sink it is given, and tells its listener its state (0 idle, 1 prepared, 3
// streaming).
package app.core;

public class AssistantEngine {

    public interface Listener {
        void onAssistantState(int state);
    }

    private static final AssistantEngine INSTANCE = new AssistantEngine();

    public boolean hotwordEnabled = true;
    public boolean feedbackEnabled = true;
    public SessionSink sessionSink;
    public int state;
    private Listener listener;

    public static AssistantEngine getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setHotwordEnabled(boolean enabled) {
        hotwordEnabled = enabled;
    }

    public void setFeedbackEnabled(boolean enabled) {
        feedbackEnabled = enabled;
    }

    public void setSessionSink(SessionSink sink) {
        sessionSink = sink;
    }

    public void prepareSession() {
        setState(1);
    }

    public void startStreaming() {
        setState(3);
    }

    public void stopStreaming() {
        setState(0);
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onAssistantState(newState);
        }
    }
}
