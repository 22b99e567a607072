/*
 * Gives PluginBase.Action2 the fixed alarm-delete action name and adds nothing else.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.ALARM.DEL
 */
public class AlarmDelAction extends PluginBase.Action2 {

    public AlarmDelAction() {
        super("com.torsazo.semantic.action.ALARM.DEL");
    }
}
