/*
 * Gives PluginBase.Action2 the IoT control action name and adds nothing else.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.IOT.CONTROL
 */
public class IotControlAction extends PluginBase.Action2 {

    public IotControlAction() {
        super("com.torsazo.semantic.action.IOT.CONTROL");
    }
}
