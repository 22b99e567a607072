/*
 * Binds the stop-recording action name to a plugin action.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.STOP_RECORDING
 */
public class StopRecordingAction extends PluginBase.Action2 {

    public StopRecordingAction() {
        super("com.torsazo.semantic.action.STOP_RECORDING");
    }
}
