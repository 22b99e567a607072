package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Asks the recorder for its session data, chiefly its serial number (answer 2).
 */
public class SessionRequest extends BleCommand {


    @Override
    public int getCommandType() {
        return 2;
    }

    @Override
    public int getResponseLength() {
        return 0;
    }
}
