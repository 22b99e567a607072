package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.io.ByteArrayOutputStream;

/**
 * A command of the recorder pen's BLE protocol: its type and the length of the answer it expects.
 * On the air a command is the frame kind 1, its type in two bytes, then its fields.
 */
public abstract class BleCommand {
    public abstract int getCommandType();

    public abstract int getResponseLength();

    /**
     * The frame head: kind 1 and the command type.
     */
    public byte[] buildPayload() {
        byte[] type = TntBleCommUtils.getInstance().shortToBytes(getCommandType());
        return new byte[]{1, type[0], type[1]};
    }

    /**
     * The frame: its head, then the fields of the command.
     */
    public byte[] encode() {
        return buildPayload();
    }

    public static byte[] appendFields(byte[] head, byte[]... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, head.length);
        for (byte[] field : fields) {
            out.write(field, 0, field.length);
        }
        return out.toByteArray();
    }
}
