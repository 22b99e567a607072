package app.core;

/**
 * Real-time translation; the action type tells whether the language pair is supported.
 */
public class TranslationAction extends PluginBase.Action2 {

    public TranslationAction(String actionType) {
        super(actionType);
    }
}
