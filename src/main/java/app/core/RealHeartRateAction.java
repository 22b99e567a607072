/*
 * Gives PluginBase.Action2 the real-time heart rate action name and adds nothing else.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.REAL_HEART_RATE
 */
public class RealHeartRateAction extends PluginBase.Action2 {

    public RealHeartRateAction() {
        super("com.torsazo.semantic.action.REAL_HEART_RATE");
    }
}
