package stubs.devices;

import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.WriteCommandToBLE;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the lite (yc pedometer) watch: it comes into range under its address, takes the SDK's
 * command frames into its settings and alarm, keeps the messages it was sent, and takes a custom dial (query,
 * chunks, end with the byte sum; dials over maxDialBytes are refused with status 4).
 */
public class LiteWatch implements BluetoothLeService.Peer {
    public final String address;
    public boolean heartRate24h;
    public boolean raiseHandBright;
    public int stepLength;
    public int weight;
    public int[] sedentary;
    public int[] notDisturb;
    public int[] alarm;
    public int language = -1;
    public int syncRequests;
    public final List<String> messages = new ArrayList<>();
    public int maxDialBytes = 1 << 20;
    public byte[] dial;
    private final ByteArrayOutputStream incomingDial = new ByteArrayOutputStream();

    public LiteWatch(String address) {
        this.address = address;
        BluetoothLeService.attach(address, this);
    }

    public void leaveRange() {
        BluetoothLeService.attach(address, null);
        if (address.equals(BluetoothLeService.getInstance().getAddress())) {
            BluetoothLeService.getInstance().disconnect();
        }
    }

    private static int[] values(byte[] frame) {
        int[] values = new int[frame.length - 1];
        for (int i = 1; i < frame.length; i++) {
            values[i - 1] = frame[i] & 0xFF;
        }
        return values;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        int[] v = values(frame);
        switch (frame[0]) {
            case WriteCommandToBLE.HEART_RATE_24H:
                heartRate24h = v[0] == 1;
                return null;
            case WriteCommandToBLE.STEP_LEN_AND_WEIGHT:
                stepLength = v[0];
                weight = v[1];
                raiseHandBright = v[4] == 1;
                return null;
            case WriteCommandToBLE.SEDENTARY:
                sedentary = v;
                return null;
            case WriteCommandToBLE.NOT_DISTURB:
                notDisturb = v;
                return null;
            case WriteCommandToBLE.ALARM:
                alarm = v;
                return null;
            case WriteCommandToBLE.LANGUAGE:
                language = v[0];
                return null;
            case WriteCommandToBLE.SYNC_DATA:
                syncRequests++;
                return null;
            case WriteCommandToBLE.MESSAGE:
                messages.add(message(frame));
                return null;
            case BluetoothLeService.DIAL_QUERY:
                incomingDial.reset();
                return new byte[]{BluetoothLeService.DIAL_QUERY, 1};
            case BluetoothLeService.DIAL_DATA:
                incomingDial.write(frame, 1, frame.length - 1);
                return null;
            case BluetoothLeService.DIAL_END:
                return new byte[]{BluetoothLeService.DIAL_END, (byte) endDial(frame)};
            default:
                return null;
        }
    }

    private int endDial(byte[] frame) {
        byte[] data = incomingDial.toByteArray();
        long sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        long expected = ((long) (frame[1] & 0xFF) << 24) | ((frame[2] & 0xFF) << 16) | ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
        if (data.length > maxDialBytes) {
            return 4;
        }
        if ((sum & 0xFFFFFFFFL) != expected) {
            return 3;
        }
        dial = data;
        return 2;
    }

    /** "type|title|text". */
    private static String message(byte[] frame) {
        int titleEnd = 2;
        while (frame[titleEnd] != 0) {
            titleEnd++;
        }
        int textEnd = titleEnd + 1;
        while (frame[textEnd] != 0) {
            textEnd++;
        }
        return frame[1] + "|" + new String(frame, 2, titleEnd - 2, StandardCharsets.UTF_8) + "|"
                + new String(frame, titleEnd + 1, textEnd - titleEnd - 1, StandardCharsets.UTF_8);
    }
}
