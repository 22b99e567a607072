package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Asks the recorder whether it holds usage statistics (answer 4).
 */
public class StatisticsRequest extends BleCommand {


    @Override
    public int getCommandType() {
        return 4;
    }

    @Override
    public int getResponseLength() {
        return 1;
    }
}
