/*
 * An action that always carries the fixed volume-control semantic action name, passed to Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.CONTROL.VOLUME
 */
public class VolumeAction extends PluginBase.Action2 {

    public VolumeAction() {
        super("com.torsazo.semantic.action.CONTROL.VOLUME");
    }
}
