/*
 * Sets up the phone call-back semantic action by passing its action string to PluginBase.Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.public.phone.call_back
 */
public class PhoneCallBackAction extends PluginBase.Action2 {

    public PhoneCallBackAction() {
        super("com.torsazo.semantic.public.phone.call_back");
    }
}
