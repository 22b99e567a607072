package app.core;

import java.io.IOException;

import okio.Buffer;

/** Messages and errors of a speech websocket. */
public interface SpeechSocketListener {
    void onBinaryMessage(Buffer payload) throws IOException;

    void onTextMessage(String payload) throws IOException;

    void onError(int error);
}
