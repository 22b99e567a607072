package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Asks the recorder for its battery level and charging state (answer 9).
 */
public class BatteryLevelRequest extends BleCommand {


    @Override
    public int getCommandType() {
        return 9;
    }

    @Override
    public int getResponseLength() {
        return 2;
    }
}
