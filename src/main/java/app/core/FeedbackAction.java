/*
 * Passes the feedback action name to PluginBase.Action2; nothing else.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.FEEDBACK
 */
public class FeedbackAction extends PluginBase.Action2 {

    public FeedbackAction() {
        super("com.torsazo.semantic.action.FEEDBACK");
    }
}
