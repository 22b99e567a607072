/*
 * Passes the SMS-send action name to the Action2 constructor.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.SMS.SEND
 */
public class SmsSendAction extends PluginBase.Action2 {

    public SmsSendAction() {
        super("com.torsazo.semantic.action.SMS.SEND");
    }
}
