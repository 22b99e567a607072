/*
 * Feeds Android GATT callbacks into the owning BleConnection, which holds all shared state: the
 * gatt objects, the operation queue, the pending-response flag, the discovered services and the
 * connect time. The characteristic, connection, descriptor, RSSI and service callbacks run under
 * this object's monitor, so they never interleave with each other. Read, write, descriptor and
 * RSSI results complete the owner's current queued operation before logging and passing values on.
 * The changed, read and write handlers dispatch from a finally block, so listeners are called even
 * when extracting the value throws; they receive whatever was read before the failure and null for
 * the rest.
 */
package app.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.calrovia.ble.bean.constant.CharacteristicStatus;

import java.util.UUID;

public class BleGattCallback extends BaseGattCallback {
    /**
     * Every effect of these callbacks lands on this connection; the callback keeps no state of its
     * own.
     */
    public final BleConnection owner;

    public BleGattCallback(BleConnection bleConnection) {
        owner = bleConnection;
    }

    @Override
    public void onGattConnected(BluetoothGatt gatt, String tag) {
        // Remembered as the gatt this connection created; onConnectionStateChange compares each
        // later gatt against it and logs a Program_Exception on a mismatch.
        owner.createdGatt = gatt;
        owner.attachGatt(gatt);
    }

    @Override
    public void onInfoMessage(String msg) {
        owner.logInfo(msg);
    }


    @Override
    public void onErrorMessage(String msg) {
        owner.logError(msg);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Holds the same monitor as the other GATT result handlers, so a notification cannot run
        // while a read, write or connection callback is updating the owner.
        synchronized (this) {
            // All three start null so the finally block can still dispatch if getValue, getUuid or
            // getService throws first.
            byte[] value = null;
            UUID characteristicUuid = null;
            UUID serviceUuid = null;

            try {
                value = characteristic.getValue();
                characteristicUuid = characteristic.getUuid();
                serviceUuid = characteristic.getService().getUuid();
                // An empty or missing payload is only logged. responsePending stays set and
                // handleData is skipped, but dispatchChanged still runs with that value.
                if (value == null || value.length == 0) {
                    owner.postLog(owner.createLog(owner.tag, "failed to get characteristic data....",
                            com.calrovia.ble.a.c.a.a.Gatt_Message, null, true));
                } else {
                    // Any non-empty notification counts as the awaited response, whether or not
                    // handleData accepts it.
                    owner.responsePending = false;
                    String data = ByteHexUtils.toHexString(value);
                    SdkLogger.log(this, "onChanged=" + data + "; length=" + value.length + "; from=" + CharacteristicUtil.formatUuid(characteristicUuid), 3);
                    String view = data;
                    // Data arriving on a gatt object other than the current one is tagged with that object.
                    if (owner.currentGatt != null && gatt != null && !owner.currentGatt.equals(gatt)) {
                        // For example, hex text H from a gatt other than the current one is
                        // tracked as describeGatt(gatt) followed by "{H}", while data from the
                        // current gatt is tracked as plain H.
                        view = CharacteristicUtil.describeGatt(gatt) + "{" + data;
                        view += "}";
                    }
                    // handleData's result only decides whether a Receive_Data event is tracked;
                    // listeners are dispatched regardless.
                    boolean success = owner.handleData(characteristicUuid, 0, value);
                    if (success) {
                        EventTracker.getInstance().track(owner.tag, com.calrovia.ble.a.c.a.a.Receive_Data, true, view,
                                CharacteristicUtil.formatUuid(characteristicUuid));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errorMessage = "failed to get characteristic data,has exception >> " + e.toString();
                owner.postLog(owner.createLog(owner.tag, errorMessage, com.calrovia.ble.a.c.a.a.Gatt_Message, null, true));
            } finally {
                owner.dispatchChanged(serviceUuid, characteristicUuid, value);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        synchronized (this) {
            byte[] value = null;
            UUID characteristicUUID = null;
            UUID serviceUUID = null;
            try {
                // The current operation is completed before anything else, so the queue advances
                // even when the value cannot be read.
                owner.getOperationQueue().complete(owner.currentOperation());
                value = characteristic.getValue();
                characteristicUUID = characteristic.getUuid();
                serviceUUID = characteristic.getService().getUuid();
                // A null value throws at value.length, so the event is logged from the catch with
                // the same Read_Character type and dispatchRead receives null data.
                String success = "onRead=" + ByteHexUtils.toHexString(value) + "; length=" + value.length + "; from=" + CharacteristicUtil.formatUuid(serviceUUID) + "[" + CharacteristicUtil.formatUuid(characteristicUUID) + "]; status=" + status;
                owner.postLog(owner.createEventLog(owner.tag, success, com.calrovia.ble.a.c.a.a.Read_Character, null, true));
            } catch (Exception e) {
                e.printStackTrace();
                String failReason = "failed to read characteristic,excepetion >> " + e.toString() + " ; data=" + ByteHexUtils.toHexString(value);
                owner.postLog(owner.createEventLog(owner.tag, failReason, com.calrovia.ble.a.c.a.a.Read_Character, null, true));
            } finally {
                owner.dispatchRead(serviceUUID, characteristicUUID, value);
            }
        }
    }

    /**
     * dispatch write characteristic callback
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int statusCode) {
        synchronized (this) {
            byte[] data = null;
            UUID characteristicUUID = null;
            UUID serviceUUID = null;
            // Defaults to UNKNOWN when there is no current operation or it has no command; it is
            // read before that operation is passed to complete().
            com.calrovia.ble.b.a.c operation = com.calrovia.ble.b.a.c.UNKNOWN;
            try {
                if (owner.currentOperation() != null && owner.currentOperation().getCommand() != null) {
                    operation = owner.currentOperation().getCommand().getOperationType();
                }
                owner.getOperationQueue().complete(owner.currentOperation());
                owner.postLog(owner.createSimpleLog("write success with status >> " + owner.getLastStatus() + "; data=" + ByteHexUtils.describeBytes(data), 3));
                data = characteristic.getValue();
                characteristicUUID = characteristic.getUuid();
                serviceUUID = characteristic.getService().getUuid();
            } catch (Exception e) {
                e.printStackTrace();
                String errorMessage = "faield to parse write characteristic callback,has exception >> " + e.toString();
                owner.postLog(owner.createLog(owner.tag, errorMessage, com.calrovia.ble.a.c.a.a.Write_Response, null, true));
            } finally {
                // Receives the operation type captured above along with the written bytes, which
                // stay null if extraction failed.
                owner.dispatchWrite(serviceUUID, characteristicUUID, data, operation);
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        synchronized (this) {
            // Callbacks lacking a gatt, a device or an address are dropped without logging or any
            // state change.
            if (gatt != null && gatt.getDevice() != null && gatt.getDevice().getAddress() != null) {
                // The gatt that last reported a state change becomes current;
                // onCharacteristicChanged tags data arriving from any other gatt.
                owner.currentGatt = gatt;
                String summary = CharacteristicUtil.formatConnectionState(gatt, status, newState, gatt.getDevice().getAddress());
                owner.postLog(owner.createEventLog(owner.tag, summary, com.calrovia.ble.a.c.a.a.Connect_State_Change, null, true));
                // A gatt that differs from the created one is logged but is still handled as
                // below.
                if (owner.createdGatt != null) {
                    if (!owner.createdGatt.equals(gatt)) {
                        summary = "gatt exception,createObj=" + CharacteristicUtil.describeGatt(owner.createdGatt);
                        summary += "; thisObj=" + CharacteristicUtil.describeGatt(gatt);
                        owner.postLog(owner.createLog(owner.tag, summary, com.calrovia.ble.a.c.a.a.Program_Exception, null, true));
                    }
                }
                // Only GATT_SUCCESS together with STATE_CONNECTED counts as connected. For
                // example, GATT_SUCCESS with STATE_DISCONNECTED, or any failure status with
                // STATE_CONNECTED, goes to handleDisconnected.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // The connect time is stamped before handleConnected runs, so it is already
                    // set inside that call.
                    owner.connectTime = System.currentTimeMillis();
                    owner.handleConnected(gatt, status, newState);
                } else {
                    owner.handleDisconnected(gatt, status, newState);
                }
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        synchronized (this) {
            // The action is taken from the current operation before that operation is completed,
            // and it stays UNKNOWN when there is none.
            CharacteristicStatus currentStatus = CharacteristicStatus.UNKNOWN;
            if (owner.currentOperation() != null) {
                currentStatus = owner.currentOperation().getCharacteristicStatus();
            }
            // Completion happens outside the try, so the queue moves on even if reading the
            // descriptor's service below throws.
            owner.getOperationQueue().complete(owner.currentOperation());
            try {
                UUID serviceUUID = descriptor.getCharacteristic().getService().getUuid();
                UUID characteristicUUID = descriptor.getCharacteristic().getUuid();
                String temp = "characteristic=" + CharacteristicUtil.formatUuid(serviceUUID) + "[" + CharacteristicUtil
                        .formatUuid(characteristicUUID) + "]; action=" + CharacteristicUtil.formatStatus(currentStatus) + "; status=" + status;
                owner.postLog(owner.createEventLog(owner.tag, temp, com.calrovia.ble.a.c.a.a.Gatt_Message, null, true));
                owner.handleDescriptorWrite(currentStatus, serviceUUID, characteristicUUID);
            } catch (Exception e) {
                String errorMessage = "on descriptor write has exception >>" + e.toString();
                owner.postLog(owner.createEventLog(owner.tag, errorMessage, com.calrovia.ble.a.c.a.a.Program_Exception, null, true));
            } finally {
                // Processing of the next packet runs in finally, after the descriptor result has
                // been handled or the failure logged; a read or write packet is not advanced here.
                Packet currentPacket = owner.getCurrentPacket(false);
                if (currentPacket != null) {
                    if (CharacteristicStatus.READ_CHARACTERISTIC != currentPacket.getCharacteristicStatus() && CharacteristicStatus.WRITE_CHARACTERISTIC != currentPacket
                            .getCharacteristicStatus()) {
                        owner.processNext();
                    }
                }
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        synchronized (this) {
            // Besides completing the current operation, an RSSI result clears the whole queue and
            // drops any operations still waiting.
            owner.getOperationQueue().complete(owner.currentOperation());
            owner.getOperationQueue().clear();
            // The owner's tag is the fallback source name when the gatt or its device is null.
            String from = owner.tag;
            if (gatt != null && gatt.getDevice() != null) {
                from = gatt.getDevice().getAddress();
            }
            String summary = "rssi=" + rssi + "; obj=" + CharacteristicUtil.describeGatt(gatt) + "; from[" + from + "]";

            owner.postLog(owner.createLog(from, summary, com.calrovia.ble.a.c.a.a.Operating_Msg, null, true));
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        synchronized (this) {
            // A null gatt or any non-success status reports null services and leaves currentGatt
            // and services unchanged.
            if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
                owner.currentGatt = gatt;
                // Services are rebuilt on every successful discovery, and prepareServices runs
                // before readiness is checked.
                owner.services = new ServiceInfo(gatt.getServices());
                owner.prepareServices();
                // Tracking and the BleManager notification happen only when the services are
                // ready; the owner is notified in both cases.
                if (owner.services.isReady()) {
                    String temp = "service{";
                    temp += CharacteristicUtil.formatServices(owner.services.getServiceList()) + "}; status=" + status;
                    EventTracker.getInstance().track(owner.tag, com.calrovia.ble.a.c.a.a.Discover_Service, true, temp, null);
                    BleManager.getInstance().notifyDiscovered(owner.discoveryCallback);
                    owner.notifyServices(gatt, status, owner.services);
                } else {
                    owner.notifyServices(gatt, status, owner.services);
                }
            } else {
                owner.notifyServices(gatt, status, null);
            }
        }
    }
}
