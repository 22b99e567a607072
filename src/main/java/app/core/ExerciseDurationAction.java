/*
 * A PluginBase.Action2 that only hands its exercise-duration action name to the superclass.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.EXERCISE_DURATION
 */
public class ExerciseDurationAction extends PluginBase.Action2 {

    public ExerciseDurationAction() {
        super("com.torsazo.semantic.action.EXERCISE_DURATION");
    }
}
