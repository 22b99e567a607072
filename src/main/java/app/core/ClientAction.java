package app.core;

/**
 * An action the client carries out as named by the server.
 */
public class ClientAction extends PluginBase.Action2 {

    public ClientAction(String actionType) {
        super(actionType);
    }
}
