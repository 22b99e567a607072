/*
 * Consumes every reply to one startSyncFile request: the head (opcode 28), the tail (opcode 29)
 * and type 2 data packets that carry file chunks. It tracks the next expected offset in timeout
 * and passes in-order chunks to packetCallback. A gap starts ResendTask, which requests the
 * device's sync state and arms the TimeoutWatchTask countdown. The state reply, an empty packet, a
 * tail or the expired countdown then restarts the transfer through startSyncFile from the current
 * offset, which builds a fresh instance.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.concurrent.ThreadPoolExecutor;

public class SyncFileCallback implements OnDataCallbackListener {

    /**
     * Set just before a restart is scheduled. Every restart path checks it first, so one instance
     * restarts at most once.
     */
    public boolean restartSync;
    /**
     * Non-null only while the countdown runs. TimeoutWatchTask exits quietly once this field is
     * null or the executor is shut down.
     */
    public ThreadPoolExecutor timeoutExecutor;

    /**
     * 大约5S无反应 结束本次同步
     */
    public long SYNC_STOP_TIME = 5000;

    /**
     * Next expected file offset. It starts at lastPosition and grows by each delivered chunk's
     * length, and restarts pass it back as lastPosition so they resume after the last in-order
     * byte.
     */
    public long timeout;

    /**
     * 是否为重发
     */
    public boolean isResend;
    public final BleAgentImpl agent;
    /**
     * Stays at lastPosition. When timeout still equals it, no chunk has arrived yet.
     */
    public final long startTime;
    /**
     * Holds the sessionId, which is checked against each data packet from protocol version 7 on.
     */
    public final long date;
    public final long endTime;
    public final BoolCallback boolCallback;
    public final BleResponseCallback<FileHeadResponse> headCallback;
    public final BleResponseCallback<FileTailResponse> tailCallback;
    public final SyncDataCallback packetCallback;
    /**
     * One watch task per instance, run again each time the countdown is restarted after a stop.
     */
    public final Runnable timeoutStopRunnable = new TimeoutWatchTask(this);

    public SyncFileCallback(BleAgentImpl agent, long lastPosition, boolean isResend, long sessionId, long endPosition, BoolCallback boolCallback, BleResponseCallback<FileHeadResponse> headCallback, BleResponseCallback<FileTailResponse> tailCallback, SyncDataCallback packetCallback) {
        this.agent = agent;
        this.timeout = lastPosition;
        this.startTime = lastPosition;
        this.isResend = isResend;
        this.date = sessionId;
        this.endTime = endPosition;
        this.boolCallback = boolCallback;
        this.headCallback = headCallback;
        this.tailCallback = tailCallback;
        this.packetCallback = packetCallback;
        this.restartSync = false;
        this.SYNC_STOP_TIME = 5000;
        this.timeoutExecutor = null;
    }

    /**
     * Resets the countdown to 5000 ms on every call, but starts a watch thread only when none is
     * running. Repeated gaps therefore keep pushing the deadline back.
     */
    public void startTimeoutWatch() {
        this.SYNC_STOP_TIME = 5000;
        if (this.timeoutExecutor == null) {
            this.timeoutExecutor = ThreadPool.createExecutor("TimeoutSyncFileStop");
            this.timeoutExecutor.execute(this.timeoutStopRunnable);
        }
    }

    /**
     * Shutting the executor down and nulling the field makes the watch loop return without a
     * restart.
     */
    public void stopTimeoutWatch() {
        ThreadPoolExecutor threadPoolExecutor = this.timeoutExecutor;
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdown();
            this.timeoutExecutor = null;
        }
    }

    @Override
    public void onData(byte[] data) {
        int packetType = TntBleCommUtils.getInstance().readUnsignedByte(data, 0);
        if (packetType == 1) {
            int opCode = TntBleCommUtils.getInstance().readUnsignedShort(data, 1);
            // For the head reply, a parse failure or a status above 0 removes id 29. During a
            // resend the head is reported only when it failed, so a restarted transfer does not
            // report a second successful head.
            if (opCode == 28) {
                FileHeadResponse start = null;
                boolean did = false;
                try {
                    start = new FileHeadResponse(data);
                } catch (Exception e) {
                    Logger.errorFormat("BleAgentImpl", e, "---SyncFileHeadRsp---(%s)", e.getLocalizedMessage());
                }
                if (start == null || start.getStatus() > 0) {
                    agent.bleManager.removeResponses(29);
                    did = true;
                }
                if ((!isResend || did) && this.headCallback != null) {
                    this.headCallback.onResult(start);
                    return;
                }
                return;
            } else if (opCode == 29) {
                // A tail that arrives in packet-loss mode, or before any chunk has been delivered,
                // restarts the transfer once instead of being reported.
                if (this.agent.packetLossStopSync || this.timeout == this.startTime) {
                    if (!this.restartSync) {
                        this.restartSync = true;
                        stopTimeoutWatch();
                        ThreadPool.execute(new RestartSyncTask(this), "syncFileStart");
                        return;
                    }
                    return;
                }
                // Otherwise id 29 is removed and the tail, or null if it failed to parse, is
                // posted to tailCallback on ThreadPool. With no tailCallback nothing is reported.
                this.agent.bleManager.removeResponses(29);
                FileTailResponse endRsp = null;
                if (this.tailCallback != null) {
                    try {
                        endRsp = new FileTailResponse(data);
                    } catch (Exception e2) {
                        Logger.errorFormat("BleAgentImpl", e2, "---SyncFileTailRsp---(%s)", e2.getLocalizedMessage());
                    }
                    ThreadPool.execute(new TailRspCallbackTask(this, endRsp), "syncFileTailRsp");
                    return;
                }
                return;
            } else {
                return;
            }
        } else if (packetType != 2) {
            // Packet types other than 1 and 2 are ignored.
            return;
        } else {
            int readOffset;
            long fileOffset;
            // Data packet layout: a type byte, then from protocol version 7 a 4-byte session id,
            // then a 4-byte offset, a length byte and the payload. Packets from another session
            // are dropped.
            if (this.agent.protocolVersion >= 7) {
                long curSessionId = TntBleCommUtils.getInstance().bytesToLong(data, 1);
                if (this.date != curSessionId) {
                    this.agent.logError("---sessionId miss match---" + " sessionId:" + this.date + "  curSessionId:" + curSessionId);
                    return;
                }
                readOffset = 5;
            } else {
                readOffset = 1;
            }
            fileOffset = TntBleCommUtils.getInstance().bytesToLong(data, readOffset);
            int readOffset2 = readOffset + 4;
            if (fileOffset == 0xFFFFFFFFL) {// 偏移为0xFFFFFFFF表示空包
                // The error code is the byte after the length byte. Before version 7, for example,
                // the offset sits at bytes 1 to 4, the length at byte 5 and the code at byte 6.
                final int errorCode = TntBleCommUtils.getInstance().readUnsignedByte(data, readOffset2 + 1);
                this.agent.logError("EMPTY_PACKAGE,code: " + errorCode);
                // In packet-loss mode an empty packet restarts the transfer once, unless its code
                // is 1. Outside that mode the code goes to packetCallback.onError only after at
                // least one chunk has arrived and only when not resending.
                if (this.agent.packetLossStopSync) {
                    if (!this.restartSync && errorCode != 1) {
                        this.restartSync = true;
                        stopTimeoutWatch();
                        this.agent.logInfo("---isPacketLossStopSync---");
                        ThreadPool.execute(new PacketLossRestartTask(this), "syncFileStart");
                        return;
                    }
                    return;
                } else if (this.timeout != this.startTime && !this.isResend) {
                    this.packetCallback.onError(errorCode);
                    return;
                } else {
                    return;
                }
            } else {
                // With timeout at 1000, a packet at offset 1200 is a 200-byte gap and starts one
                // resend from 1000, while a packet at offset 800 gives a negative gap and is
                // dropped. In packet-loss mode any mismatch only resets the countdown.
                long dataLossSize = fileOffset - this.timeout;
                if (dataLossSize != 0) {
                    this.agent.logError("lastPosition:" + this.timeout + " fileOffset:" + fileOffset + " lossPacketSize:" + dataLossSize + " isPacketLossStopSync:" + this.agent.packetLossStopSync);
                    if (this.agent.packetLossStopSync) {
                        startTimeoutWatch();
                        return;
                    } else if (dataLossSize >= 0 && !this.isResend) {
                        this.isResend = true;
                        this.agent.logError("start resend syncFileStart(sessionId:" + this.date + ",lastPosition:" + this.timeout + ")");
                        ThreadPool.execute(new ResendTask(this), "fileSyncLossPkgStop");
                        return;
                    } else {
                        return;
                    }
                }
                // An in-order chunk ends resend mode, so a later gap can start a new resend.
                this.isResend = false;
                final int readOffset3 = readOffset2 + 1;
                // The length byte may claim more than the packet holds, so the copy is clamped. A
                // 20-byte packet before version 7 with a length of 200 yields 20 - 6 = 14 bytes,
                // and timeout advances by 14.
                byte[] resultBuffer = new byte[TntBleCommUtils.getInstance().readUnsignedByte(data, readOffset2)];
                if (resultBuffer.length + readOffset3 > data.length) {
                    resultBuffer = new byte[(data.length - readOffset3)];
                }
                System.arraycopy(data, readOffset3, resultBuffer, 0, resultBuffer.length);
                this.timeout += resultBuffer.length;
                this.packetCallback.onChunk(resultBuffer, fileOffset);
            }

        }
    }
}
