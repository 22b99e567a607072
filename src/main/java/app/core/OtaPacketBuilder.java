package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.io.ByteArrayOutputStream;

/**
 * Builds the recorder's OTA data packets (concat joins the parts in order) and prints bytes for logs.
 */
public final class OtaPacketBuilder {
    private OtaPacketBuilder() {
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    public static String toHexString(byte[] data) {
        return TntBleCommUtils.getInstance().formatBytes(data);
    }
}
