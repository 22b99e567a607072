/*
 * A PluginBase.Action2 that only passes its selection action name to the superclass.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.FDT.SELECTION
 */
public class FdtSelectionAction extends PluginBase.Action2 {

    public FdtSelectionAction() {
        super("com.torsazo.semantic.FDT.SELECTION");
    }
}
