/*
 * Names the heart-rate check action by passing its action string to PluginBase.Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.CHECK_HEART_RATE
 */
public class CheckHeartRateAction extends PluginBase.Action2 {

    public CheckHeartRateAction() {
        super("com.torsazo.semantic.action.CHECK_HEART_RATE");
    }
}
