/*
 * Only hands its fixed action string to the PluginBase.Action2 constructor.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.ACTIVITY
 */
public class ActivityAction extends PluginBase.Action2 {

    public ActivityAction() {
        super("com.torsazo.semantic.ACTIVITY");
    }
}
