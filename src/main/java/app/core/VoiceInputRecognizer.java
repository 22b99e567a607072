package app.core;

import com.torsazo.speech.RecognizerParams;

import java.net.URI;
import java.net.URISyntaxException;

/** Voice input for text fields over the speech websocket. */
public class VoiceInputRecognizer extends AbstractRecognizer {

    public VoiceInputRecognizer(RecognizerParams params) {
        super(params);
    }

    /** Null for a malformed server address. */
    @Override
    public URI getUri() {
        try {
            return new URI(getLanguage() + "/websocket/voice_input?is_oversea=" + SpeechConfig.isOversea());
        } catch (URISyntaxException e) {
            SpeechLogger.errorWithThrowable("[SpeechSDK]VoiceInputRecognizer", e.getMessage(), e);
            return null;
        }
    }
}
