/*
 * Binds the display-step-count action name to a plugin action.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.DISPLAY_STEPCOUNT
 */
public class StepCountAction extends PluginBase.Action2 {

    public StepCountAction() {
        super("com.torsazo.semantic.action.DISPLAY_STEPCOUNT");
    }
}
