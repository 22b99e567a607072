// Stand-in for the Qualcomm voice-assistant library's session-state notifier (not on Maven Central): keeps whether a
// voice session can start.
package app.core;

public class SessionStateNotifier {

    private static final SessionStateNotifier INSTANCE = new SessionStateNotifier();

    public boolean sessionReady;

    public static SessionStateNotifier getInstance() {
        return INSTANCE;
    }

    public void setSessionReady(boolean ready) {
        sessionReady = ready;
    }
}
