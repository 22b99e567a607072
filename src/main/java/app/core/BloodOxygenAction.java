/*
 * Names the blood-oxygen measuring action by passing its action string to PluginBase.Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.BLOOD_OXYGEN_MEASURING
 */
public class BloodOxygenAction extends PluginBase.Action2 {

    public BloodOxygenAction() {
        super("com.torsazo.semantic.action.BLOOD_OXYGEN_MEASURING");
    }
}
