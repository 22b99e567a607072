/*
 * Binds the action name above to a PluginBase.Action2 and adds no behaviour.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.CONTROL.TOGGLE
 */
public class ToggleAction extends PluginBase.Action2 {

    public ToggleAction() {
        super("com.torsazo.semantic.action.CONTROL.TOGGLE");
    }
}
