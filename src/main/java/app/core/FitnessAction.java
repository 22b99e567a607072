/*
 * Registers the FITNESS semantic action by handing its name to Action2.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.FITNESS
 */
public class FitnessAction extends PluginBase.Action2 {

    public FitnessAction() {
        super("com.torsazo.semantic.FITNESS");
    }
}
