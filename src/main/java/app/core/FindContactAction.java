/*
 * Registers the find-contact semantic action by handing its action name to Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.public_phone_find_contact
 */
public class FindContactAction extends PluginBase.Action2 {

    public FindContactAction() {
        super("com.torsazo.semantic.action.public_phone_find_contact");
    }
}
