/*
 * Parses a storage status payload into free space, total space and a duration, each read as a
 * long.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class StorageRsp extends RecorderPacket {
    public long free;
    public long total;
    public long duration;

    public StorageRsp(byte[] payload) {
        super(payload);


        // The fields sit 8 bytes apart starting at offset 3, so free uses bytes 3 to 10 and total
        // uses bytes 11 to 18.
        free = TntBleCommUtils.getInstance().readLong(payload, 3);
        total = TntBleCommUtils.getInstance().readLong(payload, 11);
         // Duration needs bytes 19 to 26, so it is read only from payloads of at least 27 bytes;
         // shorter payloads leave it at 0.
         if (payload.length >= 27) {
            duration = TntBleCommUtils.getInstance().readLong(payload, 19);
        }
    }

    public long getDuration() {
        return duration;
    }

    public long getFree() {
        return free;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "StorageRsp{" +
                "free=" + free +
                ", total=" + total +
                ", duration=" + duration +
                '}';
    }

    @Override
    public int getType() {
        return 0x06;
    }


}
