/*
 * Turns GATT events for one DeviceConnection into steps of that connection's workflow. All state
 * lives in the connection and is reached through DeviceConnection's static helpers; this class
 * keeps only the reference. Reads, write completions and characteristic status events update the
 * connection and then either send its next command or advance its workflow. Notifications go
 * straight to the connection's GATT writer, timeouts to its timeout handling, and parsed packets
 * are stored before the next command is sent.
 */
package app.core;

import android.os.Message;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;

import java.util.UUID;

public class GattCallbackHandler extends GattCallbackBase {
    public final DeviceConnection connection;

    public GattCallbackHandler(DeviceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnectionStateChanged(String mac, DeviceConnectState state) {
        // Every state change is stored; only DISCONNECTED also triggers onDisconnected.
        DeviceConnection.setConnectState(this.connection, state);
        if (DeviceConnectState.DISCONNECTED == state) {
            this.connection.onDisconnected();
        }
    }

    @Override
    public void onReadComplete(UUID service, UUID character, byte[] data) {
        // The device-info branch matches on the service UUID and is checked first; the other
        // branches match on the characteristic UUID. A read that matches none of them is ignored.
        if (GattUuids.DEVICE_INFO_SERVICE.equals(service)) {
            DeviceConnection.onServiceData(this.connection, service, character, data);
            DeviceConnection.advanceWorkflow(this.connection);
        } else if (GattUuids.FEATURE_CHARACTERISTIC.equals(character)) {
            // The parsed feature is stored before the log line is built, so the log shows the
            // newly parsed value.
            DeviceConnection.setFeature(this.connection, ByteParser.toFeature(data));
            String message = "R<<feature<< " + ByteHexUtils.toHexString(data) +
                    ",feature=" + DeviceConnection.getFeature(this.connection);
            DeviceConnection.postLog(
                    this.connection,
                    DeviceConnection.createLog(
                            this.connection,
                            DeviceConnection.getLogTag(this.connection),
                            message,
                            com.calrovia.ble.a.c.a.a.Read_Character,
                            CharacteristicUtil.uuidToString(character),
                            true
                    )
            );
            // After a feature read the next command is sent directly, without advancing the
            // workflow here.
            DeviceConnection.sendCommand(
                    this.connection,
                    DeviceConnection.getNextCommand(this.connection)
            );
        } else if (GattUuids.VOLTAGE_CHARACTERISTIC.equals(character)) {
            String message = "R<<voltage<< " + ByteHexUtils.toHexString(data);
            // A voltage read is logged to both the debug logger and the event tracker, and the
            // workflow is advanced before the raw bytes are posted.
            DebugLogger.log(this, message, 2);
            EventTracker.getInstance().record(DeviceConnection.getLogTag(this.connection),
                    com.calrovia.ble.a.c.a.a.Read_Response,
                    true,
                    message,
                    null);
            DeviceConnection.advanceWorkflow(this.connection);
            // The message is obtained from the same connection handler it is sent to, carrying
            // arg1 = 3 and the raw bytes as obj.
            Message msg = DeviceConnection.getHandler(this.connection).obtainMessage();
            msg.arg1 = 3;
            msg.obj = data;
            DeviceConnection.getHandler(this.connection).sendMessage(msg);
        }
    }

    @Override
    public void onWriteComplete(UUID service, UUID character, byte[] data, com.calrovia.ble.b.a.c result) {
        // Every write completion is logged as a warning with the current workflow and both UUIDs.
        String message = "write complete workflow:" +
                DeviceConnection.getWorkingFlow(this.connection) +
                ",serice uuid:" + CharacteristicUtil.uuidToString(service) +
                ",characteristic uuid:" + CharacteristicUtil.uuidToString(character);
        DeviceConnection.postLog(
                this.connection,
                DeviceConnection.createLog(
                        this.connection,
                        DeviceConnection.getLogTag(this.connection),
                        message,
                        com.calrovia.ble.a.c.a.a.Warning_Message,
                        null,
                        true
                )
        );

        // Both conditions are evaluated before advanceWorkflow further down, so they see the
        // workflow the write belongs to. The first needs RECEIVE_AUTH while authenticating; the
        // second needs RECEIVE_INIT with an init response already present.
        boolean shouldScheduleAck =
                DeviceConnection.getWorkingFlow(this.connection) == com.calrovia.ble.b.d.c.RECEIVE_AUTH
                        && DeviceConnection.isAuthenticating(this.connection);
        boolean shouldFlushPendingCommand =
                DeviceConnection.getWorkingFlow(this.connection) == com.calrovia.ble.b.d.c.RECEIVE_INIT
                        && DeviceConnection.getInitResponse(this.connection) != null;

        if (shouldScheduleAck || shouldFlushPendingCommand) {
            // The next command is saved as pending first; the send that follows is given the
            // current workflow value.
            DeviceConnection.setPendingCommand(
                    this.connection,
                    DeviceConnection.getNextCommand(this.connection)
            );
            DeviceConnection.sendCommand(
                    this.connection,
                    DeviceConnection.getWorkingFlow(this.connection)
            );
        } else if (DeviceConnection.getWorkingFlow(this.connection) == com.calrovia.ble.b.d.c.RECEIVE_AUTH
                || DeviceConnection.getWorkingFlow(this.connection) == com.calrovia.ble.b.d.c.RECEIVE_INIT) {
            // In RECEIVE_AUTH or RECEIVE_INIT without the matching condition, only a warning is
            // logged and nothing is sent.
            DeviceConnection.postLog(
                    this.connection,
                    DeviceConnection.createLog(
                            this.connection,
                            DeviceConnection.getLogTag(this.connection),
                            "write complete slower than ACK",
                            com.calrovia.ble.a.c.a.a.Warning_Message,
                            null,
                            true
                    )
            );
        }

        // The workflow advances after every write completion, whichever branch above ran.
        DeviceConnection.advanceWorkflow(this.connection);

        // Writes to NO_RESEND_CHARACTERISTIC skip the resend check entirely.
        if (!character.equals(GattUuids.NO_RESEND_CHARACTERISTIC)) {
            // The head of the write queue is peeked, not removed. The cast expects the queue to
            // hold PacketSplitter entries.
            PacketSplitter packet = (PacketSplitter) DeviceConnection.getWriteQueue(this.connection).peek();
            // Only when the head packet accepts this data as a received chunk is the connection's
            // resend runnable posted, 3000 ms later.
            if (packet != null && packet.onChunkReceived(data)) {
                DeviceConnection.postLog(
                        this.connection,
                        DeviceConnection.createLog(
                                this.connection,
                                DeviceConnection.getLogTag(this.connection),
                                "write command completed, 3s resend",
                                com.calrovia.ble.a.c.a.a.Warning_Message,
                                null,
                                true
                        )
                );
                DeviceConnection.getHandler(this.connection)
                        .postDelayed(DeviceConnection.getResendRunnable(this.connection), 3000L);
            }
        }
    }

    @Override
    public void onNotification(UUID service, UUID character, byte[] data) {
        // Notifications are handed on as-is and do not touch the workflow here.
        DeviceConnection.getGattWriter(this.connection).handleData(character, data);
    }

    @Override
    public void onCharacteristicStatus(
            CharacteristicStatus status,
            boolean success,
            UUID service,
            UUID character
    ) {
        // READ_DONE acts only during READ_DEVICE_INFO. In any other workflow it falls through to
        // the final branch and just advances the workflow.
        if (CharacteristicStatus.READ_DONE == status
                && com.calrovia.ble.b.d.c.READ_DEVICE_INFO == DeviceConnection.getWorkingFlow(this.connection)) {
            String message = "Read device info complete, deviceInfo=" +
                    DeviceConnection.getDeviceInfo(this.connection);
            DeviceConnection.postLog(
                    this.connection,
                    DeviceConnection.createLog(
                            this.connection,
                            DeviceConnection.getDeviceInfo(this.connection).getMacAddress(),
                            message,
                            com.calrovia.ble.a.c.a.a.Warning_Message,
                            null,
                            true
                    )
            );
            DeviceConnection.sendCommand(
                    this.connection,
                    DeviceConnection.getNextCommand(this.connection)
            );
        } else if (CharacteristicStatus.ENABLE_DONE == status) {
            DeviceConnection.postLog(
                    this.connection,
                    DeviceConnection.createLogEntry(
                            this.connection,
                            DeviceConnection.getDeviceInfo(this.connection).getMacAddress(),
                            "enable character complete",
                            com.calrovia.ble.a.c.a.a.Warning_Message,
                            null,
                            true
                    )
            );
            // The indicate flag is set on every ENABLE_DONE, before the workflow check, so it is
            // set even when the workflow is unexpected.
            DeviceConnection.setIndicateEnabled(this.connection, true);
            if (DeviceConnection.getWorkingFlow(this.connection)
                    == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
                DeviceConnection.sendCommand(
                        this.connection,
                        DeviceConnection.getNextCommand(this.connection)
                );
            } else {
                // Outside SET_INDICATE_FOR_CHARACTERISTICS nothing is sent; the mismatch is only
                // logged.
                String message = "currentWorkingflow err, Workingflow=" +
                        DeviceConnection.getWorkingFlow(this.connection);
                DeviceConnection.postLog(
                        this.connection,
                        DeviceConnection.createLogEntry(
                                this.connection,
                                DeviceConnection.getDeviceInfo(this.connection).getMacAddress(),
                                message,
                                com.calrovia.ble.a.c.a.a.Warning_Message,
                                null,
                                true
                        )
                );
            }
        } else {
            // Every other status lands here and advances the workflow.
            DeviceConnection.advanceWorkflow(this.connection);
        }
    }

    @Override
    public void onTimeout(String errorMessage) {
        DeviceConnection.handleTimeout(this.connection);
    }

    @Override
    public void onPacketReceived(ServiceInfo packet) {
        // The packet bytes are resolved by the shared ProtocolResolver instance, and the result is
        // stored before the next command is sent.
        DeviceConnection.setParsedPacket(
                this.connection,
                ProtocolResolver.getInstance().resolve(packet.getData())
        );
        DeviceConnection.sendCommand(
                this.connection,
                DeviceConnection.getNextCommand(this.connection)
        );
    }
}
