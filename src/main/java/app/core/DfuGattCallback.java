/*
 * Turns GATT events into steps of a firmware-upgrade sequence. All state lives in the
 * DfuDeviceManager and is read and written through its static accessors. Service discovery picks
 * the protocol. An UPGRADE device moves straight to the next step; any other device first gets
 * indications enabled and continues once the enable or disable status comes back. Notifications on
 * the DFU service then move the current step forward. Completed writes on the data service release
 * the next file packet, and a disconnect either releases the manager or reconnects.
 */
package app.core;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DfuGattCallback extends GattCallbackBase {
    
    public final DfuDeviceManager manager;
    
    public DfuGattCallback(final DfuDeviceManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void onConnectionStateChanged(final String s, final DeviceConnectState connectionState) {
        // The state is stored before the disconnect handling below, so the manager already sees
        // DISCONNECTED when it releases or reconnects.
        DfuDeviceManager.setConnectionState(this.manager, connectionState);
        if (DeviceConnectState.DISCONNECTED == connectionState) {
            // A disconnect after a finished upgrade is closed with REQUEST and the manager is
            // released. Otherwise it reconnects only when a reconnect handler is set; without one,
            // nothing happens.
            if (DfuDeviceManager.isUpgradeFinished(this.manager)) {
                DfuDeviceManager.disconnect(this.manager, DisconnectStatus.REQUEST);
                this.manager.release();
            }
            else if (DfuDeviceManager.getReconnectHandler(this.manager) != null) {
                DfuDeviceManager.reconnect(this.manager);
            }
        }
    }
    
    @Override
    public void onServicesDiscovered(final ServiceInfo serviceInfo) {
        // The formatted service list is used only in the log messages below.
        final String servicesText = CharacteristicUtil.formatServices(serviceInfo.getServices());
        DfuDeviceManager.setProtocolType(this.manager, ProtocolResolver.getInstance().parseProtocol(serviceInfo.getServices()));
        // An unrecognised protocol ends the session with CANCEL, and no upgrade step runs.
        if (DfuDeviceManager.getProtocolType(this.manager) == ProtocolType.UNKNOWN) {
            final String message = "faield to parse device's proto from " + servicesText;
            DfuDeviceManager.printLogMessage(this.manager, DfuDeviceManager.buildLogMessage(this.manager, DfuDeviceManager.getDeviceMac(this.manager), message, com.calrovia.ble.a.c.a.a.Warning_Message, null, true));
            DfuDeviceManager.disconnect(this.manager, DisconnectStatus.CANCEL);
        }
        else {
            final String message = "device's protocol=" + DfuDeviceManager.getProtocolType(this.manager) + "; services " + servicesText;
            DfuDeviceManager.printLogMessage(this.manager, DfuDeviceManager.buildLogMessage(this.manager, DfuDeviceManager.getDeviceMac(this.manager), message, com.calrovia.ble.a.c.a.a.Data_Parse, null, true));
            DfuDeviceManager.setConnectionState(this.manager, DeviceConnectState.CONNECTED_SUCCESS);
            // UPGRADE devices run the next step at once. Any other protocol sets the mode-switch
            // flag and enables indications on "FEC8"; the sequence then resumes in
            // onCharacteristicStatus.
            if (ProtocolType.UPGRADE == DfuDeviceManager.getProtocolType(this.manager)) {
                DfuDeviceManager.setModeSwitchPending(this.manager, false);
                DfuDeviceManager.performStep(this.manager, DfuDeviceManager.getNextStep(this.manager));
            }
            else {
                DfuDeviceManager.setModeSwitchPending(this.manager, true);
                final ArrayList<String> list = new ArrayList<String>();
                list.add("FEC8");
                DfuDeviceManager.enableServiceIndications(this.manager, list, serviceInfo.getGatt());
            }
        }
    }
    
    @Override
    public void onCharacteristicRead(final UUID service, final UUID characteristic, final byte[] value) {
    }
    
    @Override
    public void onCharacteristicStatus(final CharacteristicStatus status, final boolean success, final UUID service, final UUID characteristic) {
        // DISABLE_DONE only matters while a mode switch is pending, and the flag is cleared first
        // so a later disable does not run the step again.
        if (CharacteristicStatus.DISABLE_DONE == status && DfuDeviceManager.isModeSwitchPending(this.manager)) {
            DfuDeviceManager.setModeSwitchPending(this.manager, false);
            DfuDeviceManager.performStep(this.manager, DfuDeviceManager.getNextStep(this.manager));
        }
        else if (CharacteristicStatus.ENABLE_DONE == status) {
            DfuDeviceManager.setIndicationEnabled(this.manager, true);
            if (DfuDeviceManager.getProtocolType(this.manager) == ProtocolType.UPGRADE) {
                if (DfuDeviceManager.isUpgradeStarted(this.manager)) {
                    // These two checks are not an else-if on purpose. In one callback the step can
                    // move past SET_INDICATE_FOR_CHARACTERISTICS and the new step can run right
                    // away, but only if it is WRITE_START_DFU_COMMAND.
                    if (DfuDeviceManager.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
                        DfuDeviceManager.setCurrentStep(this.manager, DfuDeviceManager.getNextStep(this.manager));
                    }
                    if (DfuDeviceManager.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.WRITE_START_DFU_COMMAND) {
                        DfuDeviceManager.performStep(this.manager, DfuDeviceManager.getCurrentStep(this.manager));
                    }
                }
            }
            else if (DfuDeviceManager.isUpgradeStarted(this.manager) && DfuDeviceManager.isUpgradeModeEnabled(this.manager)) {
                if (DfuDeviceManager.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
                    DfuDeviceManager.setCurrentStep(this.manager, DfuDeviceManager.getNextStep(this.manager));
                }
                if (DfuDeviceManager.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE) {
                    DfuDeviceManager.performStep(this.manager, DfuDeviceManager.getCurrentStep(this.manager));
                }
            }
        }
    }
    
    @Override
    public void onCharacteristicChanged(final UUID service, final UUID characteristic, final byte[] value) {
        // Events with a null service or characteristic UUID are ignored.
        if (service != null && characteristic != null) {
            if (service.equals(GattUuids.DATA_SERVICE)) {
                // Data-service notifications are passed to the data receiver unchanged.
                DfuDeviceManager.getDataReceiver(this.manager).onDataReceived(characteristic, value);
            }
            else if (service.equals(GattUuids.DFU_SERVICE)) {
                BandLogger.log(this, "Receive Dfu command Data:" + ByteHexUtils.toHex(value), 1);
                // The first byte selects the branch. With 16, a second byte of 1 or 4 moves to the
                // next step. A second byte of 3 marks the image as received and reruns the step
                // only if it is WRITE_VALIDATE_FIRMWARE_COMMAND.
                if (value[0] == 16) {
                    if (value[1] == 1) {
                        DfuDeviceManager.performStep(this.manager, DfuDeviceManager.getNextStep(this.manager));
                    }
                    else if (value[1] == 3) {
                        DfuDeviceManager.setImageReceived(this.manager, true);
                        if (DfuDeviceManager.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.WRITE_VALIDATE_FIRMWARE_COMMAND) {
                            DfuDeviceManager.performStep(this.manager, DfuDeviceManager.getCurrentStep(this.manager));
                        }
                    }
                    else if (value[1] == 4) {
                        DfuDeviceManager.performStep(this.manager, DfuDeviceManager.getNextStep(this.manager));
                    }
                }
                else if (value[0] == 17) {
                    // A first byte of 17 resets the packet count and marks the receipt as
                    // notified. File writing resumes only while WRITE_FILE_DATA_TO_DEVICE is
                    // current and packets are still pending.
                    DfuDeviceManager.setReceiptNotified(this.manager, true);
                    DfuDeviceManager.setPacketCount(this.manager, 0);
                    if (DfuDeviceManager.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.WRITE_FILE_DATA_TO_DEVICE && DfuDeviceManager.getPendingPackets(this.manager).size() > 0) {
                        DfuDeviceManager.performStep(this.manager, DfuDeviceManager.getCurrentStep(this.manager));
                    }
                }
            }
        }
    }
    
    @Override
    public void onDeviceNameRead(final String name) {
    }
    
    @Override
    public void onCharacteristicWrite(final UUID service, final UUID characteristic, final byte[] value, final com.calrovia.ble.b.a.c type) {
        if (service != null && characteristic != null) {
            if (service.equals(GattUuids.DATA_SERVICE)) {
                // Packets go out one per completed write: each data-service write callback sends
                // the next packet while one is available.
                if (DfuDeviceManager.pollNextPacket(this.manager, false) != null) {
                    DfuDeviceManager.writeNextPacket(this.manager);
                }
            }
            else if (service.equals(GattUuids.DFU_SERVICE)) {
                // Completed writes on the DFU service go back to the manager with the bytes and
                // characteristic, so it can decide what follows.
                DfuDeviceManager.onCommandWritten(this.manager, value, characteristic);
            }
        }
    }
}
