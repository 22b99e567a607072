package app.core;

/** Told each state change of a speech websocket. */
public interface SocketStateListener {
    void onStateChanged(SpeechWebSocketConnection connection,
                        SpeechWebSocketConnection.ConnectionState from,
                        SpeechWebSocketConnection.ConnectionState to);
}
