/*
 * Binds the moving-distance semantic action name to a PluginBase.Action2 by passing it to super.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.MOVING_DISTANCE
 */
public class MovingDistanceAction extends PluginBase.Action2 {

    public MovingDistanceAction() {
        super("com.torsazo.semantic.action.MOVING_DISTANCE");
    }
}
