/*
 * Sets up the pause-recording semantic action by passing its action string to PluginBase.Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.PAUSE_RECORDING
 */
public class PauseRecordingAction extends PluginBase.Action2 {

    public PauseRecordingAction() {
        super("com.torsazo.semantic.action.PAUSE_RECORDING");
    }
}
