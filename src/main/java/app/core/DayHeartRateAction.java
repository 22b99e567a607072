/*
 * Binds that action name to PluginBase.Action2 and adds no behaviour of its own.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.DAY_HEART_RATE
 */
public class DayHeartRateAction extends PluginBase.Action2 {

    public DayHeartRateAction() {
        super("com.torsazo.semantic.action.DAY_HEART_RATE");
    }
}
