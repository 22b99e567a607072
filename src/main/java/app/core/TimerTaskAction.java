/*
 * Binds the action name above to a PluginBase.Action2 and adds no behaviour.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.TIMER_TASK.EXEC
 */
public class TimerTaskAction extends PluginBase.Action2 {

    public TimerTaskAction() {
        super("com.torsazo.semantic.action.TIMER_TASK.EXEC");
    }
}
