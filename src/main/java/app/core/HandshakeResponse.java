package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder's handshake answer (1): result (0 accepted, 1 failed, 2 busy recording, 3 refused by
 * the user), then its protocol version, packet size, codec, channel count and flags (bit 0 Wi-Fi,
 * bit 1 no noise suppression). getStatus is the result, as the Wi-Fi handshake reads it.
 */
public class HandshakeResponse extends RecorderPacket {
    private final int result;
    private int protocolVersion;
    private int packetSize;
    private int codecType;
    private int audioChannel;
    private int flags;

    public HandshakeResponse(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        result = u.readUnsignedByte(data, 3);
        if (data.length >= 10) {
            protocolVersion = u.readUnsignedByte(data, 4);
            packetSize = u.readUnsignedShort(data, 5);
            codecType = u.readUnsignedByte(data, 7);
            audioChannel = u.readUnsignedByte(data, 8);
            flags = u.readUnsignedByte(data, 9);
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return result;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public int getCodecType() {
        return codecType;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public boolean isSupportWifi() {
        return (flags & 1) != 0;
    }

    public boolean isNoNsAgc() {
        return (flags & 2) != 0;
    }

    @Override
    public String toString() {
        return "HandshakeResponse{result=" + result + ", protocolVersion=" + protocolVersion + ", packetSize="
                + packetSize + ", audioChannel=" + audioChannel + ", flags=" + flags + '}';
    }
}
