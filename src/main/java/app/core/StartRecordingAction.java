/*
 * A plugin action that only passes its start-recording action name to the base class.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.START_RECORDING
 */
public class StartRecordingAction extends PluginBase.Action2 {

    public StartRecordingAction() {
        super("com.torsazo.semantic.action.START_RECORDING");
    }
}
