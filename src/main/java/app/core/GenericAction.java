package app.core;

/**
 * Any other action type, passed on as it came.
 */
public class GenericAction extends PluginBase.Action2 {

    public GenericAction(String actionType) {
        super(actionType);
    }
}
