package app.core;

/**
 * Action name: com.torsazo.semantic.action.CALL.DIAL
 */
public class CallDialAction extends PluginBase.Action2 {

    public CallDialAction() {
        super("com.torsazo.semantic.action.CALL.DIAL");
    }
}
