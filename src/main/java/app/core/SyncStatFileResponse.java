/*
 * Parses a statistics-file sync packet of type 61. bytesToLong from offset 3 gives its date. A
 * zero date means only a reason is read, from offset 7. A nonzero date is followed by total, index
 * and data length at offsets 7 to 9, with the data from offset 10.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Arrays;

public class SyncStatFileResponse extends RecorderPacket {
    public int date;
    public int total;
    public int index;
    public int dataLength;
    public byte[] datas;
    /**
     * Stays -1 whenever the packet carries data.
     */
    public int reason=-1;

    public SyncStatFileResponse(byte[] data) {
        super(data);
        date = 0;
        // A NumberFormatException leaves date at 0, so the packet is then read as carrying a
        // reason.
        try {
            date = (int) TntBleCommUtils.getInstance().bytesToLong(data, 3);
        }catch (NumberFormatException e){
            Logger.logWarning(this.tag, e);
        }
        if(date==0){
            reason=TntBleCommUtils.getInstance().byteToInt(data, 7);
        }else{
            total = TntBleCommUtils.getInstance().byteToInt(data, 7);
            index = TntBleCommUtils.getInstance().byteToInt(data, 8);
            dataLength = TntBleCommUtils.getInstance().byteToInt(data, 9);
            // If the packet is shorter than 10 plus dataLength bytes, the copy fails and is
            // logged, and datas stays zero-filled at that length.
            datas = new byte[dataLength];
            try {
                System.arraycopy(data, 10, datas, 0, datas.length);
            } catch (Exception e) {
                Logger.logError(this.tag, e);
            }
        }

    }

    @Override
    public int getType() {
        return 61;
    }

    public byte[] getDatas() {
        return datas;
    }

    public int getDate() {
        return date;
    }

    public int getIndex() {
        return index;
    }

    public int getReason() {
        return reason;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The statistics file this packet belongs to (its date); the next request starts after it.
     */
    public int getFileIndex() {
        return date;
    }

    public int getCurrentIndex() {
        return index;
    }

    public int getTotalCount() {
        return total;
    }

    @Override
    public String toString() {
        return "SyncStatFileRsp{" +
                "date=" + date +
                ", total=" + total +
                ", index=" + index +
                ", dataLength=" + dataLength +
                ", datas=" + Arrays.toString(datas) +
                ", reason=" + reason +
                '}';
    }
}
