/*
 * Plugin action that only passes its fixed action name to its base class.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.ALARM.SET
 */
public class AlarmSetAction extends PluginBase.Action2 {

    public AlarmSetAction() {
        super("com.torsazo.semantic.action.ALARM.SET");
    }
}
