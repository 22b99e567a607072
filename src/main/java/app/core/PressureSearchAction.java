/*
 * Client action for the pressure-search semantic action type, holding only that type string.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.PRESSURE_SEARCH
 */
public class PressureSearchAction extends PluginBase.Action2 {

    public PressureSearchAction() {
        super("com.torsazo.semantic.action.PRESSURE_SEARCH");
    }
}
