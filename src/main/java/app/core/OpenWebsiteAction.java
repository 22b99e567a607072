/*
 * Binds the open-website action name to PluginBase.Action2 and adds no behaviour of its own.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.OPEN_WEBSITE
 */
public class OpenWebsiteAction extends PluginBase.Action2 {

    public OpenWebsiteAction() {
        super("com.torsazo.semantic.action.OPEN_WEBSITE");
    }
}
