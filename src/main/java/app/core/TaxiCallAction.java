/*
 * Passes the taxi-call action string to PluginBase.Action2; nothing else is added.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.TAXI.CALL
 */
public class TaxiCallAction extends PluginBase.Action2 {

    public TaxiCallAction() {
        super("com.torsazo.semantic.action.TAXI.CALL");
    }
}
