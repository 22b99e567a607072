package com.torsazo.stubs.earbuds;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Stands in for a pair of second-generation earbuds (no real device), on FakeEarbuds: they
 * advertise the 0xFDA7 service data that names their classic (audio) address, battery levels and
 * model; offer the settings service 8868 (each setting a characteristic that keeps what was
 * written); and answer GAIA over GATT (service 00001100-d102-...): upgrade connect, control START
 * (size, CRC-32), DATA (offset, bytes), VALIDATE (the CRC of what they received against START's),
 * COMMIT (the image is installed), ABORT, and upgrade disconnect, each acknowledged on the response
 * characteristic with a status (0 done, 0x1E data out of order, 0x11 failed check).
 */
public class SecondGenEarbuds {

    public static final String GAIA_SERVICE = "00001100-d102-11e1-9b23-00025b00a5a5";
    public static final String GAIA_COMMAND = "00001101-d102-11e1-9b23-00025b00a5a5";
    public static final String GAIA_RESPONSE = "00001102-d102-11e1-9b23-00025b00a5a5";
    public static final String GAIA_DATA = "00001103-d102-11e1-9b23-00025b00a5a5";
    public static final String[] SETTINGS = {"8869", "8870", "8871", "8872", "8873", "8878", "8881", "8887", "8888", "8891", "8892"};

    public final FakeEarbuds earbuds;
    public FakeEarbuds other;
    private FakeEarbuds current;
    private final String name;
    private final int box;
    private final int realType;
    private final boolean charging;
    /** The images installed by COMMIT, in order. */
    public final List<byte[]> installed = new ArrayList<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int expectedSize = -1;
    private int expectedCrc;

    /**
     * Earbuds at bleAddress named name whose advertisement names classicAddress, with left, right
     * and case battery levels, real type (0 standard, 1 Pro, 2 Pro+) and whether the case charges.
     */
    public SecondGenEarbuds(String bleAddress, String name, String classicAddress, int left, int right, int box,
                            int realType, boolean charging) {
        this.name = name;
        this.box = box;
        this.realType = realType;
        this.charging = charging;
        earbuds = bud(bleAddress, classicAddress, left, right);
        current = earbuds;
    }

    /**
     * The other earbud of the pair, at its own BLE and classic addresses: once the first one has
     * installed an image it restarts (it stops advertising and takes no connections) and this one
     * advertises for the rest.
     */
    public SecondGenEarbuds withSecondEarbud(String bleAddress, String classicAddress) {
        other = bud(bleAddress, classicAddress, earbuds.value(FakeEarbuds.BATTERY_LEVEL)[1],
                earbuds.value(FakeEarbuds.BATTERY_LEVEL)[0]);
        return this;
    }

    private FakeEarbuds bud(String bleAddress, String classicAddress, int left, int right) {
        FakeEarbuds bud = new FakeEarbuds(bleAddress, name, advert(classicAddress, left, right, box, realType, charging));
        bud.setBattery(left, right);
        for (String setting : SETTINGS) {
            bud.addCharacteristic(FakeEarbuds.SERVICE, "0000" + setting + "-0000-1000-8000-00805f9b34fb", new byte[]{1});
        }
        bud.addCharacteristic(GAIA_SERVICE, GAIA_COMMAND, new byte[0]);
        bud.addCharacteristic(GAIA_SERVICE, GAIA_RESPONSE, new byte[0]);
        bud.addCharacteristic(GAIA_SERVICE, GAIA_DATA, new byte[0]);
        bud.responder = (e, uuid, value) -> {
            if (GAIA_COMMAND.equals(uuid) || GAIA_DATA.equals(uuid)) {
                current = e;
                onGaia(value);
            }
        };
        return bud;
    }

    /**
     * The case key is pressed: the advertisement says so (byte 14 of the service data) from now on.
     */
    public void pressKey() {
        earbuds.scanRecord[5 + 14] = 1;
        earbuds.advertise();
    }

    public static String uuid(String setting) {
        return "0000" + setting + "-0000-1000-8000-00805f9b34fb";
    }

    public byte[] setting(String setting) {
        return earbuds.value(uuid(setting));
    }

    /**
     * The 31-byte scan record: flags, then service data 0xFDA7 of 18 bytes (classic address,
     * battery left/right/case, type, colour, system type, name/key flags, wwid, charging/bond).
     */
    static byte[] advert(String classicAddress, int left, int right, int box, int realType, boolean charging) {
        ByteBuffer data = ByteBuffer.allocate(31);
        data.put(new byte[]{2, 0x01, 0x06});
        data.put((byte) 21).put((byte) 0x16).put((byte) 0xA7).put((byte) 0xFD);
        for (String part : classicAddress.split(":")) {
            data.put((byte) Integer.parseInt(part, 16));
        }
        data.put((byte) left).put((byte) right).put((byte) box).put((byte) realType).put((byte) 0).put((byte) 0)
                .put((byte) 0).put(new byte[4]).put((byte) (charging ? 2 : 0));
        return data.array();
    }

    private void onGaia(byte[] packet) {
        ByteBuffer in = ByteBuffer.wrap(packet);
        int vendor = in.getShort() & 0xffff;
        int command = in.getShort() & 0xffff;
        if (command == 0x0640 || command == 0x0641) {
            ack(vendor, command, 0, -1);
            return;
        }
        if (command != 0x0642 || !in.hasRemaining()) {
            ack(vendor, command, 0x01, -1);
            return;
        }
        int op = in.get() & 0xff;
        switch (op) {
            case 0x01:
                expectedSize = in.getInt();
                expectedCrc = in.getInt();
                received.reset();
                ack(vendor, command, 0, op);
                break;
            case 0x04:
                int offset = in.getInt();
                if (offset != received.size()) {
                    ack(vendor, command, 0x1E, op);
                    return;
                }
                received.write(packet, in.position(), in.remaining());
                ack(vendor, command, 0, op);
                break;
            case 0x16:
                CRC32 crc = new CRC32();
                crc.update(received.toByteArray());
                boolean ok = received.size() == expectedSize && (int) crc.getValue() == expectedCrc;
                ack(vendor, command, ok ? 0 : 0x11, op);
                break;
            case 0x0F:
                installed.add(received.toByteArray());
                ack(vendor, command, 0, op);
                if (other != null && current == earbuds) {
                    earbuds.refuseConnection = true;
                    earbuds.stopAdvertising();
                    other.advertise();
                }
                break;
            case 0x07:
                received.reset();
                expectedSize = -1;
                ack(vendor, command, 0, op);
                break;
            default:
                ack(vendor, command, 0x01, op);
        }
    }

    private void ack(int vendor, int command, int status, int op) {
        ByteBuffer out = ByteBuffer.allocate(op < 0 ? 5 : 6);
        out.putShort((short) vendor).putShort((short) (command | 0x8000)).put((byte) status);
        if (op >= 0) {
            out.put((byte) op);
        }
        current.notifyPhone(GAIA_RESPONSE, out.array());
    }

    public boolean installed(byte[] image) {
        for (byte[] i : installed) {
            if (Arrays.equals(i, image)) {
                return true;
            }
        }
        return false;
    }
}
