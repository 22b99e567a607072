package com.torsazo.stubs.earbuds;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;

/**
 * Stands in for first-generation earbuds in upgrade mode (no real device): they advertise as
 * "OTA_FFFFFFFFFFFF" with one upgrade characteristic and answer the upgrade exchange: the file
 * information (with their side, battery and MTU), the configuration block, each CRC group of image
 * packets (ACK when the CRC matches what they received, NAK otherwise) and the end mark.
 */
public class UpgradeModeEarbuds implements FakeEarbuds.Responder {

    public static final String SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC = "0000ff01-0000-1000-8000-00805f9b34fb";

    public final FakeEarbuds earbuds;
    /** 1 right, 2 left. */
    public int side = 1;
    public int battery = 80;
    public int mtu = 100;
    public final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private final ByteArrayOutputStream group = new ByteArrayOutputStream();
    private final ByteArrayOutputStream config = new ByteArrayOutputStream();
    public int naks;
    public boolean finished;

    public UpgradeModeEarbuds(String address) {
        earbuds = new FakeEarbuds(address, "OTA_FFFFFFFFFFFF", new byte[]{2, 1, 6});
        earbuds.addCharacteristic(SERVICE, CHARACTERISTIC, new byte[0]);
        earbuds.responder = this;
    }

    @Override
    public void onWrite(FakeEarbuds e, String uuid, byte[] v) {
        switch (v[0] & 0xff) {
            case 0x80:
                reply(0x81, 'B', 'E', 'S', 'T', 0x01, 0x10, side, battery, mtu & 0xff, mtu >> 8);
                break;
            case 0x86:
                config.write(v, 1, v.length - 1);
                if (config.size() >= 92) {
                    reply(0x87, 1);
                }
                break;
            case 0x85:
                group.write(v, 1, v.length - 1);
                break;
            case 0x82: {
                CRC32 crc = new CRC32();
                crc.update(group.toByteArray());
                long expected = (v[5] & 0xffL) | (v[6] & 0xffL) << 8 | (v[7] & 0xffL) << 16 | (v[8] & 0xffL) << 24;
                if (crc.getValue() == expected) {
                    image.write(group.toByteArray(), 0, group.size());
                    reply(0x11, 0x22);
                } else {
                    naks++;
                    reply(0x33, 0x44);
                }
                group.reset();
                break;
            }
            case 0x88:
                finished = true;
                reply(0x84, 1);
                break;
            default:
                break;
        }
    }

    private void reply(int... bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) bytes[i];
        }
        earbuds.notifyPhone(CHARACTERISTIC, out);
    }
}
