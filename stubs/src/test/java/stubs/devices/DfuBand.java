package stubs.devices;

import android.bluetooth.BluetoothGattService;

import app.core.DfuDeviceManager;
import app.core.GattCallbackBase;
import app.core.GattUuids;
import app.core.ServiceInfo;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a calrovia band that is upgraded over its GATT link. In its application it offers
 * the data service and restarts into its boot loader on the upgrade-mode command; in the boot
 * loader it offers the DFU service and answers the DFU commands: start (then the image size),
 * packet-receipt request, receive image (then the packets, with a receipt every so many and an
 * answer once the whole image is in), validate (success when the size matches) and activate,
 * after which it restarts with the image's text as its version. Each write is acknowledged before
 * the band's answers to it are sent. A band with no known service offers none.
 */
public class DfuBand extends Band implements DfuDeviceManager.Link {
    public boolean bootLoader;
    public boolean noKnownService;
    public int packetsReceived;
    private GattCallbackBase callback;
    private boolean linked;
    private boolean awaitingSize;
    private boolean receiving;
    private int expectedSize;
    private int receiptEvery;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    public DfuBand(String address, String firmwareVersion, boolean bootLoader) {
        super(address, firmwareVersion);
        this.bootLoader = bootLoader;
    }

    @Override
    public void connect(String address, GattCallbackBase callback) {
        this.callback = callback;
        linked = true;
        callback.onConnectionStateChanged(address, DeviceConnectState.CONNECTED_SUCCESS);
        List<BluetoothGattService> services = new ArrayList<>();
        if (!noKnownService) {
            if (bootLoader) {
                services.add(new BluetoothGattService(GattUuids.DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
            }
            services.add(new BluetoothGattService(GattUuids.DATA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        }
        callback.onServicesDiscovered(new ServiceInfo(services, null));
    }

    @Override
    public void enableIndications(UUID service) {
        callback.onCharacteristicStatus(CharacteristicStatus.ENABLE_DONE, true, service, GattUuids.DFU_CONTROL_POINT);
    }

    @Override
    public void write(UUID service, UUID characteristic, byte[] value) {
        List<byte[]> answers = new ArrayList<>();
        boolean restart = false;
        if (GattUuids.DFU_SERVICE.equals(service) && bootLoader) {
            switch (value[0]) {
                case 0x01:
                    awaitingSize = true;
                    break;
                case 0x08:
                    receiptEvery = value[1];
                    break;
                case 0x03:
                    receiving = true;
                    image.reset();
                    packetsReceived = 0;
                    break;
                case 0x04:
                    answers.add(new byte[]{0x10, 0x04, (byte) (image.size() == expectedSize ? 1 : 6)});
                    break;
                case 0x05:
                    firmwareVersion = new String(image.toByteArray(), StandardCharsets.UTF_8).trim();
                    bootLoader = false;
                    restart = true;
                    break;
                default:
                    break;
            }
        } else if (GattUuids.DATA_SERVICE.equals(service)) {
            if (!bootLoader && value.length == 1 && value[0] == (byte) 0xA5) {
                bootLoader = true;
                restart = true;
            } else if (awaitingSize) {
                awaitingSize = false;
                expectedSize = (value[8] & 0xFF) | (value[9] & 0xFF) << 8 | (value[10] & 0xFF) << 16 | (value[11] & 0xFF) << 24;
                answers.add(new byte[]{0x10, 0x01, 0x01});
            } else if (receiving) {
                image.write(value, 0, value.length);
                packetsReceived++;
                if (receiptEvery > 0 && packetsReceived % receiptEvery == 0) {
                    answers.add(new byte[]{0x11, (byte) image.size(), (byte) (image.size() >> 8), 0, 0});
                }
                if (image.size() >= expectedSize) {
                    receiving = false;
                    answers.add(new byte[]{0x10, 0x03, 0x01});
                }
            }
        }
        callback.onCharacteristicWrite(service, characteristic, value, com.calrovia.ble.b.a.c.UNKNOWN);
        for (byte[] answer : answers) {
            callback.onCharacteristicChanged(GattUuids.DFU_SERVICE, GattUuids.DFU_CONTROL_POINT, answer);
        }
        if (restart) {
            disconnect(address);
        }
    }

    @Override
    public void disconnect(String address) {
        if (linked) {
            linked = false;
            callback.onConnectionStateChanged(address, DeviceConnectState.DISCONNECTED);
        }
    }
}
