package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Turns the recorder's link power on or off; off lets it drop the link itself. No answer.
 */
public class PowerModeRequest extends BleCommand {
    public final boolean power;

    public PowerModeRequest(boolean power) {
        this.power = power;
    }

    @Override
    public int getCommandType() {
        return 11;
    }

    @Override
    public int getResponseLength() {
        return 0;
    }

    @Override
    public byte[] encode() {
        return appendFields(buildPayload(), new byte[]{(byte) (power ? 1 : 0)});
    }
}
