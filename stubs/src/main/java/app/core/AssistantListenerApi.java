// Stand-in for the Qualcomm voice-assistant library's session API (not on Maven Central): what the earbuds' link calls on
// the session controller, and what the controller tells its listener.
package app.core;

public interface AssistantListenerApi {

    interface SessionListener {
        void onStart();

        void onReject();

        void onStreamEnded();

        void onStateChanged(int state, int previous);
    }

    void init();

    void forceReset();

    boolean startSession(int source, int trigger);

    void onFeatureEvent(int event, byte[] data);

    void sendData(byte[] data);

    void endDataStream(int source);

    void cancelSession();

    void close();

    byte[] getHostInfo();

    int getState();
}
