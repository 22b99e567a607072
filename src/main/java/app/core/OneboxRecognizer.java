package app.core;

import com.torsazo.speech.RecognizerParams;

import java.net.URI;
import java.net.URISyntaxException;

/** Recognition whose result is the assistant's answer (onebox) over the speech websocket. */
public class OneboxRecognizer extends AbstractRecognizer {

    public OneboxRecognizer(RecognizerParams params) {
        super(params);
    }

    /** Null for a malformed server address. */
    @Override
    public URI getUri() {
        try {
            return new URI(getLanguage() + "/websocket/onebox?is_oversea=" + SpeechConfig.isOversea());
        } catch (URISyntaxException e) {
            SpeechLogger.errorWithThrowable("[SpeechSDK]OneboxRecognizer", e.getMessage(), e);
            return null;
        }
    }
}
