package app.core;

/**
 * Connects an offline recognition to the model loaded under its name in OfflineModelManager, and
 * parses its output with an ActionParser.
 */
public class KeywordModel implements Connector {

    @Override
    public ActionParser getChannel() {
        return new ActionParser();
    }

    /** Null when no model is loaded under that name. */
    @Override
    public NativeRecognizer connect(NativeRecognizer.NativeRecognizerListener listener, String name) {
        RecognizerModelHolder model = OfflineModelManager.getInstance().getModel(name);
        if (model == null) {
            SpeechLogger.error("[SpeechSDK]KeywordModel", "No model loaded for " + name);
            return null;
        }
        return new NativeRecognizer(model, listener);
    }
}
