/*
 * GATT callback that drives a DeviceUpgradeWorker through its firmware upgrade steps. Each event
 * records state on the worker through its static accessors. It then either advances with
 * runStep(nextStep) or reruns the current step once the condition that step waits for has arrived.
 * Traffic on the data service goes to the worker's data handler and write chain. Notifications and
 * write results on the DFU service move the upgrade itself, and connection changes lead to release
 * or reconnect.
 */
package app.core;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.UUID;

    public class UpgradeStateListener extends GattCallbackBase {

        /**
         * The worker whose state every callback reads and changes.
         */
        final public DeviceUpgradeWorker owner;

        public UpgradeStateListener(DeviceUpgradeWorker owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void onCharacteristicStatusChanged(CharacteristicStatus status, boolean enabled, UUID serviceUuid, UUID characteristicUuid)
        {
            // A finished disable moves straight to the next step.
            if (CharacteristicStatus.DISABLE_DONE == status) {
                DeviceUpgradeWorker.runStep(owner, DeviceUpgradeWorker.nextStep(owner));
            } else if (CharacteristicStatus.ENABLE_DONE == status) {
                DeviceUpgradeWorker.setIndicationEnabled(owner, true);
                // With the upgrade protocol only DFU readiness is needed; any other protocol also
                // needs upgrade mode to be ready before going on.
                if (DeviceUpgradeWorker.getProtocolType(owner) == ProtocolType.UPGRADE) {
                    if (!DeviceUpgradeWorker.isDfuReady(owner)) {
                        return;
                    }

                    // Leaves the indication step if it is still current, so the step after it can
                    // run.
                    if (DeviceUpgradeWorker.currentStep(owner) == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
                        DeviceUpgradeWorker.setCurrentStep(owner, DeviceUpgradeWorker.nextStep(owner));
                    }

                    if (DeviceUpgradeWorker.currentStep(owner) != com.calrovia.ble.b.d.c.WRITE_START_DFU_COMMAND) {
                        return;
                    }
                } else {
                    if (!DeviceUpgradeWorker.isDfuReady(owner) || !DeviceUpgradeWorker.isUpgradeModeReady(owner)) {
                        return;
                    }

                    if (DeviceUpgradeWorker.currentStep(owner) == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
                        DeviceUpgradeWorker.setCurrentStep(owner, DeviceUpgradeWorker.nextStep(owner));
                    }

                    if (DeviceUpgradeWorker.currentStep(owner) != com.calrovia.ble.b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE) {
                        return;
                    }
                }

                // Reached only when the current step is the start-DFU command (upgrade protocol)
                // or the write-upgrade-mode step (other protocols); any other step waits for a
                // later event.
                DeviceUpgradeWorker.runStep(owner, DeviceUpgradeWorker.currentStep(owner));
            }
        }

        @Override
        public void onServicesDiscovered(ServiceInfo serviceInfo) {
            DeviceUpgradeWorker.setDiscovering(owner, false);
            String serviceName = CharacteristicUtil.toServiceName(serviceInfo.getServiceUuid());
            // An unsupported service posts a warning message and cancels the connection; a
            // supported one sets the protocol and connection state and starts the next step.
            if (!ProtocolResolver.getInstance().isSupportedUpgradeService(serviceInfo.getServiceUuid())) {
                String message = "failed to upgrade device,unsupported service=" + serviceName;
                DeviceUpgradeWorker.postMessage(owner, DeviceUpgradeWorker.createMessage(owner, DeviceUpgradeWorker.getDeviceAddress(owner), message, com.calrovia.ble.a.c.a.a.Warning_Message, null, true));
                DeviceUpgradeWorker.disconnect(owner, DisconnectStatus.CANCEL);
            } else {
                DeviceUpgradeWorker.setProtocolType(owner, ProtocolType.UPGRADE);
                DeviceUpgradeWorker.setConnectState(owner, DeviceConnectState.CONNECTED_SUCCESS);
                DeviceUpgradeWorker.runStep(owner, DeviceUpgradeWorker.nextStep(owner));
            }
        }

        @Override
        public void onStatusMessage(String message) { }

        @Override
        public void onConnectStateChanged(String address, DeviceConnectState state) {
            DeviceUpgradeWorker.setConnectState(owner, state);
            // On disconnect, a requested release wins over reconnecting; with neither a release
            // request nor a reconnect device, nothing more happens.
            if (DeviceConnectState.DISCONNECTED == state) {
                if (DeviceUpgradeWorker.isReleaseRequested(owner)) {
                    DeviceUpgradeWorker.disconnect(owner, DisconnectStatus.REQUEST);
                    owner.release();
                } else if (DeviceUpgradeWorker.getReconnectDevice(owner) != null) {
                    DeviceUpgradeWorker.reconnect(owner);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
            // Events without both UUIDs are dropped.
            if (serviceUuid == null || (characteristicUuid == null)) {
                return;
            }

            if (serviceUuid.equals(GattUuids.DATA_SERVICE)) {
                DeviceUpgradeWorker.getDataHandler(owner).handleData(characteristicUuid, data);
                return;
            } else if (serviceUuid.equals(GattUuids.DFU_SERVICE)) {
                BleLogger.log(this, "Receive Dfu command Data:" + ByteHexUtils.toHexString(data), 1);
                // First byte 0x10 with second byte 1 or 3 sets the matching flag and reruns the
                // init or validate step if that step is current; 4 advances a step; other values
                // are ignored.
                if (data[0] == 0x10) {
                    if (data[1] == 1) {
                        DeviceUpgradeWorker.setDfuStarted(owner, true);
                        if (DeviceUpgradeWorker.currentStep(owner) == com.calrovia.ble.b.d.c.WRITE_INIT_DFU_COMMAND) {
                            DeviceUpgradeWorker.runStep(owner, DeviceUpgradeWorker.currentStep(owner));
                        }

                        return;
                    } else if (data[1] == 3) {
                        DeviceUpgradeWorker.setFirmwareValidated(owner, true);
                        if (DeviceUpgradeWorker.currentStep(owner) == com.calrovia.ble.b.d.c.WRITE_VALIDATE_FIRMWARE_COMMAND) {
                            DeviceUpgradeWorker.runStep(owner, DeviceUpgradeWorker.currentStep(owner));
                        }

                        return;
                    } else if (data[1] == 4) {
                        DeviceUpgradeWorker.runStep(owner, DeviceUpgradeWorker.nextStep(owner));
                    }

                    return;
                } else if (data[0] == 0x11) {
                    DeviceUpgradeWorker.setPacketReceipt(owner, true);
                    DeviceUpgradeWorker.setSentPacketCount(owner, 0);
                    if (DeviceUpgradeWorker.currentStep(owner) == com.calrovia.ble.b.d.c.WRITE_FILE_DATA_TO_DEVICE && (DeviceUpgradeWorker.getPendingPackets(owner).size() > 0)) {
                        DeviceUpgradeWorker.runStep(owner, DeviceUpgradeWorker.currentStep(owner));
                    }
                    return;
                }
            }
        }

        @Override
        public void onCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, com.calrovia.ble.b.a.c result)
        {
            if (serviceUuid == null || characteristicUuid == null) {
                return;
            }

            if (serviceUuid.equals(GattUuids.DATA_SERVICE)) {
                // A completed data-service write calls writeNext only when takePendingWrite hands
                // back an entry, so writes go out one after another.
                if (DeviceUpgradeWorker.takePendingWrite(owner, false) != null) {
                    DeviceUpgradeWorker.writeNext(owner);
                }
            } else if (serviceUuid.equals(GattUuids.DFU_SERVICE)) {
                // DFU write results are left to the worker, which receives the written bytes and
                // the characteristic.
                DeviceUpgradeWorker.handleDfuWriteResult(owner, data, characteristicUuid);
            }
        }

        @Override
        public void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) { }
    }
