package app.core;

import com.torsazo.companion.aw.network.model.Action;
import com.torsazo.companion.aw.network.model.Schedule;

/**
 * A control command. To a smart plug it is the timer body (device id, power action and schedule)
 * sent to the cloud; to the recorder it is command 30, which asks for the file sync state and
 * carries no payload.
 */
public class ControlRequest extends BleCommand {
    public int id;
    public Action action;
    public Schedule schedule;

    @Override
    public int getCommandType() {
        return 30;
    }

    /**
     * The reply is read by ControlResponse whatever its length.
     */
    @Override
    public int getResponseLength() {
        return 0;
    }

    @Override
    public String toString() {
        return "ControlRequest{id=" + id + ", action=" + action + ", schedule=" + schedule + '}';
    }
}
