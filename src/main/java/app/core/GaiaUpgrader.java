/*
 * Sends a firmware image to one earbud as a chain of acknowledgements: startUpgrade holds the
 * whole file in memory and sends the first command, and each later command goes out from onPacket
 * only when the previous one is acked, with no timer or retry. mtu (from onMtuChanged) sizes each
 * data chunk, and rwcpEnabled (from checkRwcp) picks its endpoint. error, cancel and the
 * disconnect ack each clear running and the device's upgrading flag, after which every packet is
 * ignored.
 */
package app.core;

import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Upgrades one earbud over its GAIA link. GAIA packets are [vendor 0x000A][command][payload]; the
 * earbuds acknowledge a command with [vendor][command | 0x8000][status][payload]. The upgrade runs
 * as: upgrade connect, control START (size, CRC-32 of the image), control DATA (offset, bytes) until
 * the image is sent, control VALIDATE (the earbud checks the CRC of what it got), control COMMIT,
 * upgrade disconnect. A non-zero status ends the upgrade with that error code ("0x0011" a failed
 * check). Steps: 0 start, 1 transfer, 2 validation, 3 commit.
 */
public class GaiaUpgrader implements GaiaDevice.LinkListener {

    public static final int VENDOR = 0x000A;
    public static final int CMD_UPGRADE_CONNECT = 0x0640;
    public static final int CMD_UPGRADE_DISCONNECT = 0x0641;
    public static final int CMD_UPGRADE_CONTROL = 0x0642;
    public static final int ACK = 0x8000;
    public static final int OP_START = 0x01;
    public static final int OP_DATA = 0x04;
    public static final int OP_ABORT = 0x07;
    public static final int OP_COMMIT = 0x0F;
    public static final int OP_VALIDATE = 0x16;

    public interface UpgradeListener {
        void onProgressChanged(double progress);

        void onUpgradeFinished(BluetoothDevice device);

        void onUpgradeStopped();

        void onMtuUpdated(int mtu);

        void onRwcpEnabled(boolean enabled);

        void onUpgradeStepChanged(int step);

        void onUpgradeChecked(boolean isSuccessful);

        void onUpgradeError(String error, String message);

        void onRwcpSupported(boolean enabled);
    }

    private final GaiaDevice device;
    /**
     * Volatile, and each method copies it to a local once before the null check, so release()
     * setting it to null on another thread cannot land between the check and the call.
     */
    private volatile UpgradeListener listener;
    private boolean logEnabled;
    /**
     * 23 is the default BLE ATT MTU; at this value sendData fits 23 - 3 - 4 - 5 = 11 image bytes
     * in each packet.
     */
    private volatile int mtu = 23;
    private volatile boolean rwcpEnabled;
    private byte[] image;
    /**
     * Index of the next image byte to send; sendData advances it before writing, so after the last
     * DATA ack it equals image.length.
     */
    private int offset;
    private volatile boolean running;

    public GaiaUpgrader(GaiaDevice device) {
        this.device = device;
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * Takes the link's packets from now on.
     */
    public void prepare() {
        device.packetListener = this;
    }

    public void setMtu(int mtu) {
        device.requestMtu(mtu);
    }

    /**
     * Whether the earbud offers RWCP (the GAIA data characteristic); with enable, data goes
     * there from now on. Returns the support.
     */
    public boolean checkRwcp(boolean enable) {
        boolean supported = device.hasDataEndpoint();
        UpgradeListener l = listener;
        if (l != null) {
            l.onRwcpSupported(supported);
        }
        // Only here does rwcpEnabled become true, and nothing in this class sets it back; only
        // DATA packets use it, and every other command goes on the command path.
        if (supported && enable) {
            rwcpEnabled = true;
            if (l != null) {
                l.onRwcpEnabled(true);
            }
        }
        return supported;
    }

    public void startUpgrade(File file) {
        try {
            image = Files.readAllBytes(file.toPath());
        } catch (IOException | RuntimeException e) {
            error(0x0011, "cannot read " + file);
            return;
        }
        // The upgrader must be the packet listener and running must be true before the connect is
        // sent, or onPacket would drop its ack.
        prepare();
        offset = 0;
        running = true;
        device.setUpgrading(true);
        send(CMD_UPGRADE_CONNECT, new byte[0], false);
    }

    public void cancel() {
        // running is cleared before ABORT goes out, so any later ack is ignored; if the ABORT
        // write fails, send reports onUpgradeError and onUpgradeStopped still follows.
        if (running) {
            running = false;
            device.setUpgrading(false);
            send(CMD_UPGRADE_CONTROL, new byte[]{OP_ABORT}, false);
            UpgradeListener l = listener;
            if (l != null) {
                l.onUpgradeStopped();
            }
        }
    }

    public void release() {
        // Unhooks only if still registered, so a listener another object set later stays; running
        // and the upgrading flag are left as they are.
        if (device.packetListener == this) {
            device.packetListener = null;
        }
        listener = null;
    }

    @Override
    public void onConnectionChanged(boolean connected, int status) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onMtuChanged(int mtu) {
        this.mtu = mtu;
        UpgradeListener l = listener;
        if (l != null) {
            l.onMtuUpdated(mtu);
        }
    }

    @Override
    public void onPacket(byte[] packet) {
        if (!running || packet.length < 5) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(packet);
        int vendor = buffer.getShort() & 0xffff;
        int command = buffer.getShort() & 0xffff;
        int status = buffer.get() & 0xff;
        if (vendor != VENDOR || (command & ACK) == 0) {
            return;
        }
        if (logEnabled) {
            Logger.d("GaiaUpgrader", "ack " + Integer.toHexString(command) + " status " + status);
        }
        // Any non-zero status ends the run with that status as the code, so status 17 is reported
        // as "0x0011".
        if (status != 0) {
            error(status, "command 0x" + Integer.toHexString(command & ~ACK) + " refused");
            return;
        }
        // The first payload byte after the status names the acked control op, or -1 if absent: 00
        // 0A 86 42 00 01 is an ack of 0x0642, status 0, op 1 (START).
        int op = buffer.hasRemaining() ? buffer.get() & 0xff : -1;
        switch (command & ~ACK) {
            case CMD_UPGRADE_CONNECT:
                // The earbuds took the upgrade link: the upgrade is at its first step.
                step(0);
                // Nine bytes: opcode, then length and CRC as big-endian ints; the cast keeps the
                // low 32 bits of the unsigned CRC, the same four bytes.
                ByteBuffer start = ByteBuffer.allocate(9).put((byte) OP_START).putInt(image.length).putInt((int) crc(image));
                send(CMD_UPGRADE_CONTROL, start.array(), false);
                break;
            case CMD_UPGRADE_CONTROL:
                onControlAck(op);
                break;
            case CMD_UPGRADE_DISCONNECT:
                running = false;
                device.setUpgrading(false);
                UpgradeListener l = listener;
                if (l != null) {
                    l.onUpgradeFinished(device.getDevice());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any other op, such as -1 or ABORT, sends nothing, and the run waits for the next packet.
     */
    private void onControlAck(int op) {
        if (op == OP_START) {
            step(1);
            sendData();
        } else if (op == OP_DATA) {
            UpgradeListener l = listener;
            if (l != null) {
                // Percent of the image acked so far, from 0 to 100: 110 of 1000 bytes gives 11.0.
                l.onProgressChanged(offset * 100.0 / image.length);
            }
            if (offset < image.length) {
                sendData();
            } else {
                step(2);
                send(CMD_UPGRADE_CONTROL, new byte[]{OP_VALIDATE}, false);
            }
        } else if (op == OP_VALIDATE) {
            UpgradeListener l = listener;
            if (l != null) {
                l.onUpgradeChecked(true);
            }
            step(3);
            send(CMD_UPGRADE_CONTROL, new byte[]{OP_COMMIT}, false);
        } else if (op == OP_COMMIT) {
            send(CMD_UPGRADE_DISCONNECT, new byte[0], false);
        }
    }

    /**
     * One ATT write holds mtu - 3 bytes: 4 of GAIA header and 5 of opcode and offset leave the rest
     * for image bytes.
     */
    private void sendData() {
        // The last chunk takes what is left: a 1000-byte image at MTU 23 goes as 90 chunks of 11
        // bytes and one of 10; max(1, ...) keeps the chunk positive when mtu is 12 or less.
        int chunk = Math.max(1, Math.min(image.length - offset, mtu - 3 - 4 - 5));
        // Each DATA payload puts the offset of its first byte, as a big-endian int, before the
        // bytes.
        ByteBuffer data = ByteBuffer.allocate(5 + chunk).put((byte) OP_DATA).putInt(offset).put(image, offset, chunk);
        offset += chunk;
        send(CMD_UPGRADE_CONTROL, data.array(), rwcpEnabled);
    }

    private void send(int command, byte[] payload, boolean onDataEndpoint) {
        ByteBuffer packet = ByteBuffer.allocate(4 + payload.length).putShort((short) VENDOR).putShort((short) command).put(payload);
        if (!device.sendPacket(packet.array(), onDataEndpoint)) {
            error(0x0023, "cannot write to " + device.getAddress());
        }
    }

    private void step(int step) {
        UpgradeListener l = listener;
        if (l != null) {
            l.onUpgradeStepChanged(step);
        }
    }

    private void error(int code, String message) {
        running = false;
        device.setUpgrading(false);
        UpgradeListener l = listener;
        if (l != null) {
            l.onUpgradeError(String.format("0x%04X", code), message);
        }
    }

    public static long crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }
}
