/*
 * Hands the base Action2 its fixed action name; the action adds nothing else.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.CONTROL.APP.TOGGLE
 */
public class AppToggleAction extends PluginBase.Action2 {

    public AppToggleAction() {
        super("com.torsazo.semantic.action.CONTROL.APP.TOGGLE");
    }
}
