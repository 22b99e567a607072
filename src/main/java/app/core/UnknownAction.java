/*
 * An action that always carries the fixed not-supported action name, passed to Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.public.action.not_support
 */
public class UnknownAction extends PluginBase.Action2 {

    public UnknownAction() {
        super("com.torsazo.public.action.not_support");
    }
}
