/*
 * Speech recognizer that refuses to build without an app key, installs AsrEventListener as its
 * listener, and builds its websocket path from the language and the oversea setting. When speech
 * ends, the listener closes the socket and releases network monitoring.
 */
package app.core;

import com.torsazo.speech.RecognizerParams;

import java.net.URI;
import java.net.URISyntaxException;

public class SemanticRecognizer extends AbstractRecognizer {

    public SemanticRecognizer(RecognizerParams params) {
        super(params);
        if (params.appKey == null) {
            throw new RuntimeException("[SpeechSDK]TorsazoSemanticRecognizer" +
                    "You cannot call this recognizer without authentic key");
        }
        this.listener = new AsrEventListener();
    }

    @Override
    public URI getUri() {
        try {
            // For example, if getLanguage() returns "en" and oversea is on, the path is
            // "en/websocket/asr?is_oversea=true". A URISyntaxException is logged and yields null.
            String path = getLanguage() + "/websocket/asr?is_oversea=" + SpeechConfig.isOversea();
            SpeechLogger.debug("[SpeechSDK]TorsazoSemanticRecognizer", "CALL " + path);
            return new URI(path);
        } catch (URISyntaxException e) {
            SpeechLogger.errorWithThrowable("[SpeechSDK]TorsazoSemanticRecognizer", e.getMessage(), e);
            return null;
        }

    }

    public class AsrEventListener extends Listener {
        @Override
        public void onSpeechEnd(String text) {
            super.onSpeechEnd(text);
            if (NetworkMonitor.getInstance().getMonitor() != null)
                NetworkMonitor.getInstance().getMonitor().onEvent(11);
            SpeechLogger.info("[SpeechSDK]TorsazoSemanticRecognizer",
                    "AsrWebSocketEventListener onFinalTranscription send close");
            SemanticRecognizer.this.closeSocket(false);
            NetworkMonitor.getInstance().release();
        }
    }

}
