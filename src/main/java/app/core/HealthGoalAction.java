/*
 * Declares the health-goal action by handing its action string to PluginBase.Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.HEALTH_GOAL
 */
public class HealthGoalAction extends PluginBase.Action2 {

    public HealthGoalAction() {
        super("com.torsazo.semantic.action.HEALTH_GOAL");
    }
}
