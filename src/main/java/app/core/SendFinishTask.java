/*
 * Sends the finish command with the file CRC and a status code, retrying until a reply arrives,
 * the link drops or five attempts are used.
 */
package app.core;

import com.torsatec.penblesdk.Constants.OtaPushError;

import java.util.concurrent.ThreadPoolExecutor;

class SendFinishTask implements Runnable {

    final OtaPushHelper helper;
    /**
     * Set by SendFinishResponseCallback when the reply arrives, which ends the retry loop.
     */
    boolean resultReceived;
    private  int retryCount;
    final ThreadPoolExecutor executor;
    private  final int code;

    /**
     * Raised before each send and cleared by SendFinishCommandCallback or by a failed send, which
     * cuts the current wait short.
     */
    public boolean waitingForAck;

    public SendFinishTask(OtaPushHelper helper, ThreadPoolExecutor executor, int code) {
        this.helper = helper;
        this.executor = executor;
        this.code = code;
        this.resultReceived = false;
        this.retryCount = 0;
        this.waitingForAck = false; // 标志是否已发送 命令，且未确认
    }

    @Override
    public void run() {
        // Runs for at most 5 attempts, after a finished or an interrupted push alike; a reply
        // shuts the pool and ends the loop.
        while (!resultReceived
                && retryCount < 5
                && !executor.isShutdown()) {

            Logger.info("OtaPushHelper", "sendFinish count:" + retryCount);

            BluetoothLeOperation bluetoothLeOperation = BluetoothLeOperation.getInstance();
            // With no link, the task ends at once, sending nothing and calling no listener.
            if (bluetoothLeOperation == null || !bluetoothLeOperation.isConnected()) {
                Logger.info("OtaPushHelper", "bluetoothLeOperation is disconnect");
                return;
            }

            waitingForAck = true;

            boolean sent = bluetoothLeOperation.sendData(
                    new int[]{51},
                    new OtaFinishCommand(OtaPushHelper.getFileCrc(helper), code).encode(),
                    new SendFinishCommandCallback(this),
                    new SendFinishResponseCallback(this));

            // A failed send reports an error but still uses up an attempt; with waitingForAck
            // cleared, its wait lasts one 20 ms step.
            if (!sent) {
                waitingForAck = false;
                if (OtaPushHelper.getListener(helper) != null && !OtaPushHelper.isInterrupted(helper)) {
                    OtaPushHelper.getListener(helper)
                            .onError(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
                }
            }

            // 等待响应，最长共循环 10 次
            int waitLoop = 0;
            // Waits in 20 ms steps on a local lock, up to 10 steps (about 200 ms), leaving early
            // once the ack arrives. Five attempts therefore take about 1 s at most before the task
            // gives up.
            do {
                Object lock = new Object();
                synchronized (lock) {
                    lock.notify();
                    try {
                        lock.wait(20L);
                    } catch (InterruptedException e) {
                        Logger.exceptionWithMessage("OtaPushHelper", e, "sendFinish : count:" + retryCount);
                    }
                    lock.notify();
                }
            } while (++waitLoop < 10 && waitingForAck);

            retryCount++;
        }

        Logger.info("OtaPushHelper", "sendFinish executorService purge if (isResult || count >= 5)");
    }
}
