package app.core;

/**
 * Action name: com.torsazo.semantic.action.REMINDER.SET
 */
public class ReminderSetAction extends PluginBase.Action2 {

    public ReminderSetAction() {
        super("com.torsazo.semantic.action.REMINDER.SET");
    }
}
