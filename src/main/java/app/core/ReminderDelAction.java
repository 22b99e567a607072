package app.core;

/**
 * Action name: com.torsazo.semantic.action.REMINDER.DEL
 */
public class ReminderDelAction extends PluginBase.Action2 {

    public ReminderDelAction() {
        super("com.torsazo.semantic.action.REMINDER.DEL");
    }
}
