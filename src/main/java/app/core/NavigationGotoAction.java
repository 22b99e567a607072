/*
 * Binds the navigation-goto semantic action name to a PluginBase.Action2 by passing it to super.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.NAVIGATION.GOTO
 */
public class NavigationGotoAction extends PluginBase.Action2 {

    public NavigationGotoAction() {
        super("com.torsazo.semantic.action.NAVIGATION.GOTO");
    }
}
