package app.core;

/**
 * A permission request bound to its host (a Context or a Fragment), which checks and asks for the
 * permissions.
 */
public class PermissionRequest {

    public final PermissionHost host;

    public PermissionRequest(PermissionHost host) {
        this.host = host;
    }
}
