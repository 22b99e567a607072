package app.core;

import com.torsazo.companion.aw.network.model.Action;

/**
 * A power command for one device sent through the cloud.
 */
public class CloudControlRequest {
    public int id;
    public Action action;

    @Override
    public String toString() {
        return "CloudControlRequest{id=" + id + ", action=" + action + '}';
    }
}
