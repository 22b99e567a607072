/*
 * Plugin action that only passes its fixed action name to its base class.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.ALARM.LOOK
 */
public class AlarmLookAction extends PluginBase.Action2 {

    public AlarmLookAction() {
        super("com.torsazo.semantic.action.ALARM.LOOK");
    }
}
