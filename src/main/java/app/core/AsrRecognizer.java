/*
 * A recognizer whose own code only builds the websocket address it uses, from the language prefix
 * and the oversea flag.
 */
package app.core;

import com.torsazo.speech.RecognizerParams;

import java.net.URI;
import java.net.URISyntaxException;

/** Plain dictation over the speech websocket. */
public class AsrRecognizer extends AbstractRecognizer {

    public AsrRecognizer(RecognizerParams params) {
        super(params);
    }

    /** Null for a malformed server address. */
    @Override
    public URI getUri() {
        try {
            return new URI(getLanguage() + "/websocket/asr?is_oversea=" + SpeechConfig.isOversea());
        } catch (URISyntaxException e) {
            // The error is logged and null is returned, so callers must handle a missing address.
            SpeechLogger.errorWithThrowable("[SpeechSDK]AsrRecognizer", e.getMessage(), e);
            return null;
        }
    }
}
