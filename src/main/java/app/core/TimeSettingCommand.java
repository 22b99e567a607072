/*
 * Encodes a time-setting command of type 1 that expects a 28-byte response: the base payload
 * followed by the current time, the start time and the end time, each converted by longToBytes, in
 * that order.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class TimeSettingCommand extends BleCommand {

    @Override
    public int getResponseLength() {
        return 28;
    }

    @Override
    public int getCommandType() {
        return 1;
    }

    public long date;
    public long startTime;
    public long endTime;

    public TimeSettingCommand(long currentTime, long startTime, long endTime) {
        this.date = currentTime;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public byte[] encode() {
        byte[] bytes = buildPayload();
        // An empty base payload is returned as it is, without the three times.
        if (bytes.length <= 0) {
            return bytes;
        }
        byte[] currentTime = TntBleCommUtils.getInstance().longToBytes(date);
        byte[] startTime = TntBleCommUtils.getInstance().longToBytes(this.startTime);
        byte[] endTime = TntBleCommUtils.getInstance().longToBytes(this.endTime);
        byte[] temp = appendFields(bytes, currentTime, startTime, endTime);

        return temp;
    }
}
