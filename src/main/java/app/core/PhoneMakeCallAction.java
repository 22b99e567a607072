/*
 * Sets up the phone make-call semantic action by passing its action string to PluginBase.Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.public.phone.make_call
 */
public class PhoneMakeCallAction extends PluginBase.Action2 {

    public PhoneMakeCallAction() {
        super("com.torsazo.semantic.public.phone.make_call");
    }
}
