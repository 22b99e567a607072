/*
 * Passes its fixed action string to PluginBase.Action2's constructor and adds nothing else.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.ACTIVE_DURATION
 */
public class ActiveDurationAction extends PluginBase.Action2 {

    public ActiveDurationAction() {
        super("com.torsazo.semantic.action.ACTIVE_DURATION");
    }
}
