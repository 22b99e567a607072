package app.core;

/**
 * Action name: com.torsazo.semantic.action.REMINDER.LOOK
 */
public class ReminderLookAction extends PluginBase.Action2 {

    public ReminderLookAction() {
        super("com.torsazo.semantic.action.REMINDER.LOOK");
    }
}
