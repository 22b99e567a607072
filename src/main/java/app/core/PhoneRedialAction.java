/*
 * Sets up the phone redial semantic action by passing its action string to PluginBase.Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.public.phone.redial
 */
public class PhoneRedialAction extends PluginBase.Action2 {

    public PhoneRedialAction() {
        super("com.torsazo.semantic.public.phone.redial");
    }
}
