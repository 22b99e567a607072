/*
 * Action2 subclass bound to the pressure measuring action string; it adds no behavior of its own.
 */
package app.core;

/**
 * Measuring pressure
 * Action name: com.torsazo.semantic.action.PRESSURE_MEASURING
 */
public class PressureMeasuringAction extends PluginBase.Action2 {

    public PressureMeasuringAction() {
        super("com.torsazo.semantic.action.PRESSURE_MEASURING");
    }
}
