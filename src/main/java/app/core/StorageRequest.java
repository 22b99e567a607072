package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Asks the recorder for its free and total storage and recorded time (answer 6).
 */
public class StorageRequest extends BleCommand {


    @Override
    public int getCommandType() {
        return 6;
    }

    @Override
    public int getResponseLength() {
        return 24;
    }
}
