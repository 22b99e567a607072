package app.core;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.b.d.c;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Upgrades one band's firmware over its GATT link. A band already in its boot loader (UPGRADE
 * protocol) takes the steps: indications on, start (with the image size), packet receipts and
 * image receive, the image in packets, validate, activate and reset. A band in its application
 * first gets the upgrade-mode command and is reconnected once it has restarted into the boot
 * loader. The DfuGattCallback moves the steps on from the link's events; the state is read and
 * written through the static accessors it calls.
 */
public class DfuDeviceManager {

    /** The GATT link to the band being upgraded; its events go to the callback given on connect. */
    public interface Link {
        void connect(String address, GattCallbackBase callback);

        void enableIndications(UUID service);

        void write(UUID service, UUID characteristic, byte[] value);

        void disconnect(String address);
    }

    /** Takes what the band sends on its data service while it is being upgraded. */
    public interface DataReceiver {
        void onDataReceived(UUID characteristic, byte[] data);
    }

    static final int PACKET_SIZE = 20;
    /** The band confirms every this many packets; writing waits for that receipt. */
    static final int PACKETS_PER_RECEIPT = 10;

    static final byte OP_START_DFU = 0x01;
    static final byte OP_RECEIVE_IMAGE = 0x03;
    static final byte OP_VALIDATE = 0x04;
    static final byte OP_ACTIVATE_AND_RESET = 0x05;
    static final byte OP_PACKET_RECEIPT_REQUEST = 0x08;
    static final byte OP_UPGRADE_MODE = (byte) 0xA5;
    static final byte APPLICATION_IMAGE = 0x04;

    private static final List<c> BOOT_LOADER_STEPS = Arrays.asList(c.SET_INDICATE_FOR_CHARACTERISTICS,
            c.WRITE_START_DFU_COMMAND, c.WRITE_INIT_DFU_COMMAND, c.WRITE_FILE_DATA_TO_DEVICE,
            c.WRITE_VALIDATE_FIRMWARE_COMMAND, c.WRITE_ACTIVATE_AND_RESET);
    private static final List<c> APPLICATION_STEPS = Arrays.asList(c.SET_INDICATE_FOR_CHARACTERISTICS,
            c.WRITE_UPGRADE_MODE_TO_DEVICE);

    private final String address;
    private final byte[] image;
    private final FileCallback fileCallback;
    private final DfuGattCallback callback = new DfuGattCallback(this);
    private Link link;
    private DeviceConnectState connectionState = DeviceConnectState.DISCONNECTED;
    private ProtocolType protocolType = ProtocolType.UNKNOWN;
    private c currentStep;
    private boolean modeSwitchPending;
    private boolean indicationEnabled;
    private boolean upgradeStarted;
    private boolean upgradeModeEnabled;
    private boolean imageQueued;
    private boolean imageReceived;
    private boolean receiptNotified;
    private boolean upgradeFinished;
    private boolean reported;
    private int packetCount;
    private int bytesSent;
    private final ArrayDeque<byte[]> pendingPackets = new ArrayDeque<>();
    private Handler reconnectHandler;
    private final DataReceiver dataReceiver = (characteristic, data) -> BandLogger.log(this,
            "data during upgrade from " + CharacteristicUtil.uuidToString(characteristic) + ": " + ByteHexUtils.toHex(data), 2);

    public DfuDeviceManager(String address, Link link, byte[] image, FileCallback fileCallback) {
        this.address = address;
        this.link = link;
        this.image = image;
        this.fileCallback = fileCallback;
    }

    /**
     * Connects to the band; the steps start once its services are known. A band in its
     * application may be switched to its boot loader.
     */
    public void start() {
        upgradeStarted = true;
        upgradeModeEnabled = true;
        fileCallback.onStatusChanged(address, DeviceUpgradeStatus.UPGRADING, 0);
        link.connect(address, callback);
    }

    /** Drops the link and whatever is left to send. */
    public void release() {
        link = null;
        pendingPackets.clear();
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(null);
            reconnectHandler = null;
        }
    }

    private void writeCommand(byte... command) {
        if (link != null) {
            link.write(GattUuids.DFU_SERVICE, GattUuids.DFU_CONTROL_POINT, command);
        }
    }

    public static void performStep(DfuDeviceManager m, c step) {
        if (step == null || m.link == null) {
            return;
        }
        m.currentStep = step;
        printLogMessage(m, buildLogMessage(m, m.address, "perform " + step,
                com.calrovia.ble.a.c.a.a.Upgrade_Message, null, false));
        switch (step) {
            case SET_INDICATE_FOR_CHARACTERISTICS:
                m.link.enableIndications(GattUuids.DFU_SERVICE);
                break;
            case WRITE_UPGRADE_MODE_TO_DEVICE:
                // The band restarts into its boot loader and drops the link; it is then reconnected.
                m.reconnectHandler = new Handler(Looper.getMainLooper());
                m.link.write(GattUuids.DATA_SERVICE, GattUuids.DFU_PACKET, new byte[]{OP_UPGRADE_MODE});
                break;
            case WRITE_START_DFU_COMMAND:
                m.writeCommand(OP_START_DFU, APPLICATION_IMAGE);
                break;
            case WRITE_INIT_DFU_COMMAND:
                m.writeCommand(OP_PACKET_RECEIPT_REQUEST, (byte) PACKETS_PER_RECEIPT, (byte) 0);
                break;
            case WRITE_FILE_DATA_TO_DEVICE:
                if (!m.imageQueued) {
                    m.imageQueued = true;
                    for (int from = 0; from < m.image.length; from += PACKET_SIZE) {
                        m.pendingPackets.add(Arrays.copyOfRange(m.image, from, Math.min(m.image.length, from + PACKET_SIZE)));
                    }
                }
                writeNextPacket(m);
                break;
            case WRITE_VALIDATE_FIRMWARE_COMMAND:
                m.writeCommand(OP_VALIDATE);
                break;
            case WRITE_ACTIVATE_AND_RESET:
                m.writeCommand(OP_ACTIVATE_AND_RESET);
                break;
            default:
                break;
        }
    }

    /** The step after the current one for the band's protocol; the first when none ran yet. */
    public static c getNextStep(DfuDeviceManager m) {
        List<c> steps = m.protocolType == ProtocolType.UPGRADE ? BOOT_LOADER_STEPS : APPLICATION_STEPS;
        int next = steps.indexOf(m.currentStep) + 1;
        return next < steps.size() ? steps.get(next) : null;
    }

    /**
     * Writes the next packet unless a receipt is due. The step moves on to validation before the
     * last packet goes out, so the band's image-received answer finds it.
     */
    public static void writeNextPacket(DfuDeviceManager m) {
        if (m.link == null || m.packetCount >= PACKETS_PER_RECEIPT) {
            return;
        }
        byte[] packet = pollNextPacket(m, true);
        if (packet == null) {
            return;
        }
        m.packetCount++;
        m.receiptNotified = false;
        m.bytesSent += packet.length;
        if (m.pendingPackets.isEmpty()) {
            m.currentStep = getNextStep(m);
        }
        m.fileCallback.onProgress(m.bytesSent * 100 / m.image.length);
        m.link.write(GattUuids.DATA_SERVICE, GattUuids.DFU_PACKET, packet);
    }

    /** The next packet to write, taken off the queue when remove is set; null when none is left. */
    public static byte[] pollNextPacket(DfuDeviceManager m, boolean remove) {
        return remove ? m.pendingPackets.poll() : m.pendingPackets.peek();
    }

    /**
     * A command the band took: after start goes the image size (application only), after the
     * receipt request the receive-image command, after that the packets; activate ends the upgrade.
     */
    public static void onCommandWritten(DfuDeviceManager m, byte[] command, UUID characteristic) {
        if (command == null || command.length == 0 || m.link == null) {
            return;
        }
        switch (command[0]) {
            case OP_START_DFU:
                byte[] sizes = new byte[12];
                int size = m.image.length;
                for (int i = 0; i < 4; i++) {
                    sizes[8 + i] = (byte) (size >> (8 * i));
                }
                m.link.write(GattUuids.DATA_SERVICE, GattUuids.DFU_PACKET, sizes);
                break;
            case OP_PACKET_RECEIPT_REQUEST:
                m.writeCommand(OP_RECEIVE_IMAGE);
                break;
            case OP_RECEIVE_IMAGE:
                performStep(m, getNextStep(m));
                break;
            case OP_ACTIVATE_AND_RESET:
                m.upgradeFinished = true;
                m.fileCallback.onProgress(100);
                break;
            default:
                break;
        }
    }

    /** Ends the session: a requested end after activation is a success, anything else a failure. */
    public static void disconnect(DfuDeviceManager m, DisconnectStatus status) {
        if (m.link != null) {
            m.link.disconnect(m.address);
        }
        m.connectionState = DeviceConnectState.DISCONNECTED;
        if (!m.reported) {
            m.reported = true;
            boolean success = status == DisconnectStatus.REQUEST && m.upgradeFinished;
            m.fileCallback.onStatusChanged(m.address, success ? DeviceUpgradeStatus.UPGRADE_SUCCESS
                    : DeviceUpgradeStatus.UPGRADE_FAILURE, success ? 0 : BandCommandCallback.ERROR_REJECTED);
        }
        if (status == DisconnectStatus.CANCEL) {
            m.release();
        }
    }

    /** After the mode switch the band is connected again, from the first boot-loader step. */
    public static void reconnect(DfuDeviceManager m) {
        m.reconnectHandler.post(() -> {
            if (m.link == null) {
                return;
            }
            m.currentStep = null;
            m.indicationEnabled = false;
            m.link.connect(m.address, m.callback);
        });
    }

    public static void enableServiceIndications(DfuDeviceManager m, List<String> services, BluetoothGatt gatt) {
        if (m.link == null) {
            return;
        }
        m.currentStep = c.SET_INDICATE_FOR_CHARACTERISTICS;
        for (String service : services) {
            m.link.enableIndications(GattUuids.base(Integer.parseInt(service, 16)));
        }
    }

    public static String buildLogMessage(DfuDeviceManager m, String mac, String text,
                                         com.calrovia.ble.a.c.a.a type, Object extra, boolean important) {
        return "[" + mac + "] " + type + ": " + text + (extra == null ? "" : " " + extra);
    }

    public static void printLogMessage(DfuDeviceManager m, String message) {
        BandLogger.log(m, message, 1);
    }

    public static c getCurrentStep(DfuDeviceManager m) {
        return m.currentStep;
    }

    public static void setCurrentStep(DfuDeviceManager m, c step) {
        m.currentStep = step;
    }

    public static ProtocolType getProtocolType(DfuDeviceManager m) {
        return m.protocolType;
    }

    public static void setProtocolType(DfuDeviceManager m, ProtocolType type) {
        m.protocolType = type;
    }

    public static void setConnectionState(DfuDeviceManager m, DeviceConnectState state) {
        m.connectionState = state;
    }

    public static String getDeviceMac(DfuDeviceManager m) {
        return m.address;
    }

    public static boolean isModeSwitchPending(DfuDeviceManager m) {
        return m.modeSwitchPending;
    }

    public static void setModeSwitchPending(DfuDeviceManager m, boolean pending) {
        m.modeSwitchPending = pending;
    }

    public static void setIndicationEnabled(DfuDeviceManager m, boolean enabled) {
        m.indicationEnabled = enabled;
    }

    public static boolean isUpgradeStarted(DfuDeviceManager m) {
        return m.upgradeStarted;
    }

    public static boolean isUpgradeModeEnabled(DfuDeviceManager m) {
        return m.upgradeModeEnabled;
    }

    public static boolean isUpgradeFinished(DfuDeviceManager m) {
        return m.upgradeFinished;
    }

    public static Handler getReconnectHandler(DfuDeviceManager m) {
        return m.reconnectHandler;
    }

    public static DataReceiver getDataReceiver(DfuDeviceManager m) {
        return m.dataReceiver;
    }

    public static void setImageReceived(DfuDeviceManager m, boolean received) {
        m.imageReceived = received;
    }

    public static void setReceiptNotified(DfuDeviceManager m, boolean notified) {
        m.receiptNotified = notified;
    }

    public static void setPacketCount(DfuDeviceManager m, int count) {
        m.packetCount = count;
    }

    public static ArrayDeque<byte[]> getPendingPackets(DfuDeviceManager m) {
        return m.pendingPackets;
    }
}
