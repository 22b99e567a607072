package app.core;

import com.torsatec.penblesdk.entity.BleFile;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the recorder's list of recordings (answer 26), which may come in several packets:
 * [kind 1][26][session key, 4 bytes][packet count][packet number from 1][entry count][entries].
 * An entry is the creation time and size (four bytes each) and, from protocol version 7 on, the
 * channel count. The list is complete with the last packet (or a count of 0).
 */
public class SyncFileParser {
    private final byte[] sessionKey = new byte[4];
    private final List<BleFile> files = new ArrayList<>();
    private int protocolVersion;
    private boolean complete;

    public static SyncFileParser create() {
        return new SyncFileParser();
    }

    public void init(long sessionId, int protocolVersion) {
        this.protocolVersion = protocolVersion;
        new SecureRandom().nextBytes(sessionKey);
        files.clear();
        complete = false;
    }

    public byte[] getPayload() {
        return sessionKey.clone();
    }

    public void feed(byte[] data) {
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        if (u.readUnsignedByte(data, 0) != 1 || u.readUnsignedShort(data, 1) != 26) {
            throw new IllegalArgumentException("not a file list packet");
        }
        for (int i = 0; i < 4; i++) {
            if (data[3 + i] != sessionKey[i]) {
                throw new IllegalStateException("file list of another request");
            }
        }
        int total = u.readUnsignedByte(data, 7);
        int index = u.readUnsignedByte(data, 8);
        int count = u.readUnsignedByte(data, 9);
        int entrySize = protocolVersion >= 7 ? 9 : 8;
        for (int i = 0, at = 10; i < count; i++, at += entrySize) {
            int channel = protocolVersion >= 7 ? u.readUnsignedByte(data, at + 8) : 1;
            files.add(new BleFile(u.bytesToLong(data, at), u.bytesToLong(data, at + 4), channel));
        }
        complete = index >= total;
    }

    public boolean isComplete() {
        return complete;
    }

    public SyncFileResponse getResult() {
        return new SyncFileResponse(new ArrayList<>(files));
    }
}
