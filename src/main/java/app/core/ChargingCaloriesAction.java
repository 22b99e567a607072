/*
 * Names the charging-calories action by passing its action string to PluginBase.Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.CHARGING_CALORIES
 */
public class ChargingCaloriesAction extends PluginBase.Action2 {

    public ChargingCaloriesAction() {
        super("com.torsazo.semantic.action.CHARGING_CALORIES");
    }
}
