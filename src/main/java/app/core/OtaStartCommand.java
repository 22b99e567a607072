package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Starts a firmware push (answers 50 with a status and 52 with the byte ranges the recorder
 * wants): the file's CRC and size, the package name and the file tag.
 */
public class OtaStartCommand extends BleCommand {
    public final long fileCrc;
    public final String packageName;
    public final String fileTag;
    public final long fileSize;
    public final int crc;

    public OtaStartCommand(long fileCrc, String packageName, String fileTag, long fileSize, int crc) {
        this.fileCrc = fileCrc;
        this.packageName = packageName;
        this.fileTag = fileTag;
        this.fileSize = fileSize;
        this.crc = crc;
    }

    @Override
    public int getCommandType() {
        return 50;
    }

    @Override
    public int getResponseLength() {
        return 0;
    }

    @Override
    public byte[] encode() {
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        return appendFields(buildPayload(), u.longToBytes(fileCrc), u.longToBytes(fileSize),
                HandshakeRequest.text(packageName), HandshakeRequest.text(fileTag));
    }
}
