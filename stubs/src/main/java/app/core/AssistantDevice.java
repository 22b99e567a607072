// Stand-in for the Qualcomm voice-assistant library's link to the earbuds (IVOR over GAIA; not on Maven Central, and it
// commands the device): what the earbuds report goes to the listener, their session requests and voice to the session
// controller, and what the app asks of them is kept.
package app.core;

public class AssistantDevice {

    public interface Listener {
        void onIvorState(int state);
    }

    private static final AssistantDevice INSTANCE = new AssistantDevice();

    /** Whether the earbuds are asked to send voice. */
    public boolean streaming;
    public int rejected;
    private Listener listener;
    private AssistantListenerApi session;

    public static AssistantDevice getInstance() {
        return INSTANCE;
    }

    public void init(Listener listener) {
        this.listener = listener;
    }

    public void setSession(AssistantListenerApi session) {
        this.session = session;
    }

    public void startStreaming() {
        streaming = true;
    }

    public void stopStreaming() {
        streaming = false;
    }

    public void rejectSession() {
        rejected++;
    }

    // What the earbuds send.

    public void ivorStateChanged(int state) {
        listener.onIvorState(state);
    }

    public boolean requestSession(int source, int trigger) {
        return session.startSession(source, trigger);
    }

    public void voiceData(byte[] data) {
        session.sendData(data);
    }

    public void endOfVoice(int source) {
        session.endDataStream(source);
    }
}
