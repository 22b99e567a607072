/*
 * Names the brightness control action by passing its action string to PluginBase.Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.CONTROL.BRIGHTNESS
 */
public class BrightnessAction extends PluginBase.Action2 {

    public BrightnessAction() {
        super("com.torsazo.semantic.action.CONTROL.BRIGHTNESS");
    }
}
