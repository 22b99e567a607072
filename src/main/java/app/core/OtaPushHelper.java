/*
 * Pushes a firmware file to a connected BLE device in chunks and reports progress, speed, success
 * or errors to an OtaPushListener. startOta opens the file read-only and calls sendStartCommand,
 * which sends a start command carrying the file's CRC32, size, package name and tag, and registers
 * a handler for reply ids 50 and 52. An id 50 reply carries a device status, and an id 52 reply
 * carries a byte range to send. A range either starts transferRange's one-thread worker or, while
 * a worker is active, is handed to it through the volatile resumeStart/resumeEnd pair. The worker
 * reads 80-byte chunks, wraps each with its file offset and length, and writes it with retries and
 * backoff. When the range or file ends, on interrupt, or on failure, sendFinish hands off to a
 * SendFinishTask; running, interrupted, file and executor are shared by the caller, the BLE
 * callback and the worker threads.
 */
package app.core;

import android.annotation.SuppressLint;

import com.torsatec.penblesdk.Constants.OtaPushError;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OtaPushHelper {
    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to threads that skip the lock.
     */
    private static volatile OtaPushHelper instance;
    /**
     * Set at the start of startOta and cleared by its failure branches, by sendFinish and when the
     * worker loop stops; while true, startOta rejects a new push.
     */
    private volatile boolean running;
    /**
     * Set only by interrupt() and cleared by startOta; it makes finish() send interruptCode
     * instead of successCode and mutes listener errors in the finish task's callbacks.
     */
    private volatile boolean interrupted;
    /**
     * Status values sent with the finish command: successCode after a complete transfer,
     * interruptCode after a cancel or a send/read failure, errorCode when the device asked for an
     * invalid range.
     */
    private int successCode;
    private int interruptCode;
    private int errorCode;
    /**
     * Opened in startOta and read only by the worker; whichever path ends the push closes and
     * nulls it, and the worker treats null as a signal to stop.
     */
    private volatile RandomAccessFile file;
    private String filePath;
    private String packageName;
    private String fileTag;
    private long fileSize;
    private OtaPushListener listener;
    /**
     * CRC32 of the whole file, set in sendStartCommand; replies with ids 50 and 52 and the finish
     * reply are acted on only when their CRC equals this value.
     */
    private long fileCrc;
    /**
     * Current range being sent: endOffset is exclusive, 0 means up to the end of the file, and -1
     * means no range has been received yet.
     */
    private long startOffset;
    private long endOffset;
    // 设备请求的续传区间，-1 表示没有待处理的请求
    private volatile long resumeStart;
    /**
     * Written by the BLE reply thread and consumed by the worker, which resets both to -1 before
     * its next read; a request counts only when both are non-negative.
     */
    private volatile long resumeEnd;
    /**
     * Pool of the active worker; null or shut down means no transfer is running, and the worker
     * checks it before every chunk, so shutting it down stops the loop without interrupting the
     * thread.
     */
    private volatile ExecutorService executor;

    // 平均速度统计
    private long sentBytes;
    /**
     * Zero until the first chunk is sent with a listener present; sendStartCommand resets it and
     * sentBytes for each push.
     */
    private long startTimeMillis;

    private OtaPushHelper() {
        running = false;
        interrupted = false;
        successCode = 0;
        interruptCode = 1;
        errorCode = 255;
        startOffset = -1;
        endOffset = -1;
        resumeStart = -1;
        resumeEnd = -1;
        sentBytes = 0;
        startTimeMillis = 0;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * These static accessors let SendFinishTask and its callbacks in this package read the
     * helper's private state and reuse its status mapping.
     */
    public static boolean isInterrupted(OtaPushHelper helper) {
        return helper.interrupted;
    }

    public static OtaPushListener getListener(OtaPushHelper helper) {
        return helper.listener;
    }

    public static long getFileCrc(OtaPushHelper helper) {
        return helper.fileCrc;
    }

    public static void reportError(OtaPushHelper helper, int errorCode) {
        helper.notifyError(errorCode);
    }

    public static OtaPushHelper getInstance() {
        if (instance == null) {
            synchronized(OtaPushHelper.class) {
                if (instance == null) {
                    instance = new OtaPushHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Precondition: no push is running; otherwise OTA_PUSH_ERROR_RESTART goes to the listener
     * argument and no state changes. The listener field is replaced only after the file opens and
     * is non-empty, so errors before that point go only to the argument.
     */
    public void startOta(String path, String packageName, String fileTag, OtaPushListener listener) {
        if (this.isRunning()) {
            if (listener != null) {
                listener.onError(OtaPushError.OTA_PUSH_ERROR_RESTART);
            }

        } else {
            // running is raised before the file checks, so each failure branch below has to clear
            // it again.
            this.running = true;
            this.interrupted = false;
            File otaFile = new File(path);
            if (!otaFile.exists()) {
                this.running = false;
                if (listener != null) {
                    listener.onError(OtaPushError.OTA_PUSH_ERROR_FILE_NOT_EXISTS);
                }

            } else {
                try {
                    // The handle stays open for the whole transfer; the worker seeks in it to
                    // serve the ranges the device asks for.
                    this.file = new RandomAccessFile(otaFile, "r");
                    this.fileSize = this.file.length();
                } catch (IOException e) {
                    Logger.exception("OtaPushHelper", e);
                    this.running = false;
                    if (this.file != null) {
                        try {
                            this.file.close();
                        } catch (IOException ignored) {
                        }

                        this.file = null;
                    }

                    if (listener != null) {
                        listener.onError(OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
                    }

                    return;
                }

                // An empty file is rejected with OTA_PUSH_ERROR_FILE_ERROR, just as an unreadable
                // one is.
                if (this.fileSize > 0L) {
                    this.filePath = path;
                    this.packageName = packageName;
                    this.fileTag = fileTag;
                    this.listener = listener;
                    // interrupted was cleared above, so it is true here only if interrupt() ran on
                    // another thread in between.
                    if (this.interrupted) {
                        this.running = false;
                        if (this.file != null) {
                            try {
                                this.file.close();
                            } catch (IOException ignored) {
                            }

                            this.file = null;
                        }

                        if (listener != null) {
                            listener.onError(OtaPushError.OTA_PUSH_ERROR_USER_INTERRUPT);
                        }

                    } else {
                        // No data is sent yet; the transfer starts only when the device answers
                        // with a range (id 52).
                        this.sendStartCommand();
                    }
                } else {
                    this.running = false;
                    if (this.file != null) {
                        try {
                            this.file.close();
                        } catch (IOException ignored) {
                        }

                        this.file = null;
                    }

                    if (listener != null) {
                        listener.onError(OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
                    }

                }
            }
        }
    }

    /**
     * Maps a device status to an OtaPushError: codes 2 to 8 each have their own value, and any
     * other code, such as 1 or 9, falls back to OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL. For example,
     * status 4 reports OTA_PUSH_ERROR_OTA_FILE_SIZE_TOO_LARGE.
     */
    private void notifyError(int errorCode) {
        OtaPushError error = OtaPushError.OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL;
        switch (errorCode) {
            case 2:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_VERSION_NOT_MATCH;
                break;
            case 3:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_FLASH_WRITE_FAIL;
                break;
            case 4:
                error = OtaPushError.OTA_PUSH_ERROR_OTA_FILE_SIZE_TOO_LARGE;
                break;
            case 5:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_WRITE_MORE_COUNT;
                break;
            case 6:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_U_DISK_MODE;
                break;
            case 7:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_RECORDING;
                break;
            case 8:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_SPACE_LOW;
        }

        if (this.listener != null) {
            this.listener.onError(error);
        }

    }

    /**
     * Starts a worker that sends bytes from start up to the exclusive end, or to the end of the
     * file when end is 0. It is called from the reply handler only when no worker is active; the
     * range is checked on the worker thread, not here.
     */
    private void transferRange(long start, long end) {
        // A pending interrupt closes the file, sends the finish command with interruptCode and
        // reports OTA_PUSH_ERROR_USER_INTERRUPT.
        if (this.running && this.interrupted) {
            this.running = false;
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException ignored) {
                }

                this.file = null;
            }

            this.finish();
            if (this.listener != null) {
                this.listener.onError(OtaPushError.OTA_PUSH_ERROR_USER_INTERRUPT);
            }
        }

        this.startOffset = start;
        this.endOffset = end;
        ThreadFactoryBuilder builder = new ThreadFactoryBuilder();
        builder.setNameFormat("tnt-ble-fota-push-loops-pool-%d");
        ThreadFactory threadFactory = builder.build();
        // Each call builds its own one-thread pool and submits exactly one task, so every new
        // range gets a new worker thread.
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1), threadFactory, new ThreadPoolExecutor.AbortPolicy());
        this.executor = pool;
        this.executor.execute(new Runnable() {
            // Per-worker counters for the one-second speed window; the totals live in the outer
            // fields.
            private long bytesInWindow = 0;
            private long windowStartMillis = 0;

            @Override
            public void run() {
                // Accepted ranges: start inside the file, end not negative, and end at or past
                // start or 0. With fileSize 1000, start 200 and end 0 sends bytes 200 to 999,
                // while start 1000 goes to the else branch and ends the push with errorCode.
                if (OtaPushHelper.this.startOffset < OtaPushHelper.this.fileSize && OtaPushHelper.this.endOffset >= 0L && (OtaPushHelper.this.endOffset >= OtaPushHelper.this.startOffset || OtaPushHelper.this.endOffset == 0L)) {
                    // The file may already have been closed by interrupt() between scheduling and
                    // running.
                    if (OtaPushHelper.this.file == null) {
                        pool.shutdown();
                        return;
                    }

                    // A seek failure ends the push with interruptCode and
                    // OTA_PUSH_ERROR_FILE_ERROR.
                    if (OtaPushHelper.this.startOffset != 0L) {
                        try {
                            OtaPushHelper.this.file.seek(OtaPushHelper.this.startOffset);
                        } catch (Exception e) {
                            Logger.exception("OtaPushHelper", e);
                            OtaPushHelper.this.sendFinish(OtaPushHelper.this.interruptCode);
                            if (OtaPushHelper.this.file != null) {
                                try {
                                    OtaPushHelper.this.file.close();
                                } catch (IOException ignored) {
                                }

                                OtaPushHelper.this.file = null;
                            }

                            if (OtaPushHelper.this.listener != null) {
                                OtaPushHelper.this.listener.onError(OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
                            }

                            return;
                        }
                    }

                    // Chunk size: each packet carries at most 80 file bytes.
                    byte[] buffer = new byte[80];
                    BluetoothLeOperation bleOperation = BluetoothLeOperation.getInstance();
                    if (bleOperation == null) {
                        return;
                    }

                    // 单包重试达到 20 次的累计次数，用于放慢后续发送节奏
                    int retryMore20Count = 0;

                    while(true) {
                        // The loop stops when the pool was shut down or dropped (by interrupt or
                        // sendFinish), the file was closed or the link dropped. Only after
                        // interrupt() does it send the finish command and report
                        // OTA_PUSH_ERROR_USER_INTERRUPT; otherwise it stops without a callback.
                        if (OtaPushHelper.this.executor == null || OtaPushHelper.this.executor.isShutdown() || OtaPushHelper.this.file == null || !bleOperation.isConnected()) {
                            OtaPushHelper.this.running = false;
                            if (OtaPushHelper.this.interrupted) {
                                OtaPushHelper.this.finish();
                                if (OtaPushHelper.this.listener != null) {
                                    OtaPushHelper.this.listener.onError(OtaPushError.OTA_PUSH_ERROR_USER_INTERRUPT);
                                }
                            }
                            break;
                        }

                        int readLength;
                        long filePointer;
                        try {
                            // A pending resume request takes effect here, between chunks: the
                            // range is replaced, the request is cleared and the file is
                            // repositioned. For example, a request for 4000 to 4800 makes the next
                            // read start at offset 4000.
                            if (OtaPushHelper.this.resumeStart >= 0L && OtaPushHelper.this.resumeEnd >= 0L) {
                                OtaPushHelper.this.startOffset = OtaPushHelper.this.resumeStart;
                                OtaPushHelper.this.endOffset = OtaPushHelper.this.resumeEnd;
                                OtaPushHelper.this.resumeStart = -1L;
                                OtaPushHelper.this.resumeEnd = -1L;
                                OtaPushHelper.this.file.seek(OtaPushHelper.this.startOffset);
                            }

                            // The pointer taken before the read is the offset written into the
                            // packet and used for progress.
                            filePointer = OtaPushHelper.this.file.getFilePointer();
                            readLength = OtaPushHelper.this.file.read(buffer);
                        } catch (Exception e) {
                            Logger.exception("OtaPushHelper", e);
                            OtaPushHelper.this.interrupt();
                            OtaPushHelper.this.sendFinish(OtaPushHelper.this.interruptCode);
                            if (OtaPushHelper.this.listener != null) {
                                OtaPushHelper.this.listener.onError(OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
                            }

                            break;
                        }

                        // At the end of the file the push is complete: progress reaches 100 and
                        // finish() sends successCode, or interruptCode if interrupted.
                        if (readLength < 0) {
                            if (OtaPushHelper.this.listener != null) {
                                OtaPushHelper.this.listener.onProgress(100.0D);
                            }

                            OtaPushHelper.this.finish();
                            break;
                        }

                        Logger.d("OtaPushHelper", "filePointer:" + filePointer);
                        byte[] data = new byte[readLength];
                        int length = readLength;
                        // Clamps the last chunk to the range end. For example, with endOffset
                        // 1000, pointer 960 and 80 bytes read, length becomes 40.
                        if (OtaPushHelper.this.endOffset > 0L && (long)readLength + filePointer > OtaPushHelper.this.endOffset) {
                            length = (int)(OtaPushHelper.this.endOffset - filePointer);
                        }

                        System.arraycopy(buffer, 0, data, 0, length);
                        // Packet: a type byte of 3, the offset encoded by longToBytes, the clamped
                        // length as one byte, then the data.
                        byte[] packet = OtaPacketBuilder.concat(TntBleCommUtils.getInstance().byteToBytes(3), TntBleCommUtils.getInstance().longToBytes(filePointer), TntBleCommUtils.getInstance().byteToBytes(length), data);
                        if (OtaPushHelper.this.listener != null) {
                            OtaPushListener progressListener = OtaPushHelper.this.listener;
                            double progress;
                            // Progress uses the offset before this chunk, measured against
                            // endOffset when set, else fileSize. For example, pointer 500 with
                            // endOffset 1000 gives 50.0; the value reaches 100 only through the
                            // explicit reports at the end.
                            if (OtaPushHelper.this.endOffset != 0L) {
                                progress = (double)filePointer / (double)OtaPushHelper.this.endOffset * 100.0D;
                            } else {
                                progress = (double)filePointer / (double)OtaPushHelper.this.fileSize * 100.0D;
                            }

                            progressListener.onProgress(progress);
                        }

                        // counted limits each packet to adding at most one to retryMore20Count.
                        int retryCount = 0;
                        boolean counted = false;

                        // Retries while writeData fails and no resume request is pending; a
                        // pending request drops this packet, since the range is about to change.
                        while (!bleOperation.writeData(packet) && (OtaPushHelper.this.resumeStart < 0L || OtaPushHelper.this.resumeEnd < 0L)) {
                            // A lost link sends the finish command with interruptCode and reports
                            // OTA_PUSH_ERROR_BT_DISCONNECT; sendFinish drops the pool, so the
                            // outer loop stops at its next check.
                            if (!bleOperation.isConnected()) {
                                OtaPushHelper.this.sendFinish(OtaPushHelper.this.interruptCode);
                                if (OtaPushHelper.this.listener != null) {
                                    OtaPushHelper.this.listener.onError(OtaPushError.OTA_PUSH_ERROR_BT_DISCONNECT);
                                }
                                break;
                            }

                            ++retryCount;
                            // After more than 40 failed writes of one packet, the push ends with
                            // interruptCode and OTA_PUSH_ERROR_SEND_BLE_FAIL.
                            if (retryCount > 40) {
                                Logger.warn("OtaPushHelper", "more reTry:" + retryCount + ",reTryMore20Count:" + retryMore20Count + ",pointer:" + filePointer);
                                OtaPushHelper.this.sendFinish(OtaPushHelper.this.interruptCode);
                                if (OtaPushHelper.this.listener != null) {
                                    OtaPushHelper.this.listener.onError(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_FAIL);
                                }
                                break;
                            }

                            Logger.warn("OtaPushHelper", "reTrying:" + retryCount + ",reTryMore20Count:" + retryMore20Count + ",pointer:" + filePointer);
                            // Waiting on a fresh local lock acts as a sleep, because no other
                            // thread can notify it. The backoff is retryCount*5 +
                            // retryMore20Count*10 ms; for example, the 3rd retry with
                            // retryMore20Count 2 waits 15 + 20 = 35 ms.
                            Object lock = new Object();
                            synchronized(lock) {
                                lock.notify();
                                long waitMillis = retryCount * 5 + retryMore20Count * 10;

                                try {
                                    lock.wait(waitMillis);
                                } catch (InterruptedException e) {
                                    Logger.exceptionWithMessage("OtaPushHelper", e, "reTrying:" + retryCount + ",reTryMore20Count:" + retryMore20Count + ",pointer:" + filePointer);
                                }

                                lock.notify();
                            }

                            // Stops retrying when a resume request arrives or when the pool or
                            // file was closed during the wait.
                            if (OtaPushHelper.this.resumeStart >= 0L && OtaPushHelper.this.resumeEnd >= 0L || OtaPushHelper.this.executor == null || OtaPushHelper.this.executor.isShutdown() || OtaPushHelper.this.file == null) {
                                break;
                            }

                            // Once a packet reaches 20 retries, the counter for the whole push
                            // rises by one, which lengthens later backoffs and adds a pause after
                            // every later chunk.
                            if (retryCount >= 20 && !counted) {
                                ++retryMore20Count;
                                counted = true;
                            }
                        }

                        // Speed is tracked only while a listener is set; the first chunk starts
                        // both the total clock and the first window.
                        if (OtaPushHelper.this.listener != null) {
                            if (OtaPushHelper.this.startTimeMillis <= 0L) {
                                OtaPushHelper.this.startTimeMillis = System.currentTimeMillis();
                                this.windowStartMillis = OtaPushHelper.this.startTimeMillis;
                            }
                            OtaPushHelper.this.sentBytes += readLength;

                            this.bytesInWindow += readLength;
                            long currentTime = System.currentTimeMillis();
                            long deltaWindow = currentTime - this.windowStartMillis;
                            long deltaTotal = currentTime - OtaPushHelper.this.startTimeMillis;

                            // At most one onSpeed per window of one second or more, with the
                            // window rate and the rate since the first chunk, both in KB/s. For
                            // example, 20480 bytes over 2000 ms gives 10.0.
                            if (deltaWindow >= 1000L) {
                                double windowSpeedKBps = bytesInWindow/ 1024.0 / (deltaWindow / 1000.0);
                                double totalSpeedKBps = OtaPushHelper.this.sentBytes / 1024.0 / (deltaTotal / 1000.0);


                                OtaPushHelper.this.listener.onSpeed(windowSpeedKBps, totalSpeedKBps);

                                bytesInWindow = 0 ;
                                windowStartMillis = currentTime;
                            }
                        }

                        // The range is done when this chunk reaches endOffset. The pool check
                        // skips this when an error path above has already called sendFinish, so
                        // the finish command is not sent twice.
                        if (OtaPushHelper.this.endOffset > 0L && filePointer + (long)readLength >= OtaPushHelper.this.endOffset && OtaPushHelper.this.executor != null && !OtaPushHelper.this.executor.isShutdown()) {
                            if (OtaPushHelper.this.listener != null) {
                                OtaPushHelper.this.listener.onProgress(100.0D);
                            }

                            OtaPushHelper.this.finish();
                            break;
                        }

                        // After any packet has needed 20 retries, every later chunk pauses
                        // retryMore20Count*10 ms; for example, 3 gives 30 ms.
                        if (retryMore20Count > 0) {
                            Object lock = new Object();
                            synchronized(lock) {
                                lock.notify();
                                long waitMillis = retryMore20Count * 10;

                                try {
                                    lock.wait(waitMillis);
                                } catch (InterruptedException e) {
                                    Logger.exceptionWithMessage("OtaPushHelper", e, "reTrying:0,reTryMore20Count:" + retryMore20Count + ",pointer:" + filePointer);
                                }

                                lock.notify();
                            }
                        }
                    }

                    // Whatever ended the loop, the worker closes the file and stops its pool,
                    // leaving the helper with no active worker.
                    if (OtaPushHelper.this.file != null) {
                        try {
                            OtaPushHelper.this.file.close();
                        } catch (IOException ignored) {
                        }

                        OtaPushHelper.this.file = null;
                    }

                    if (OtaPushHelper.this.executor != null && !OtaPushHelper.this.executor.isShutdown()) {
                        OtaPushHelper.this.executor.shutdown();
                    }

                    OtaPushHelper.this.executor = null;
                } else {
                    // An invalid range ends the push with errorCode and
                    // OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL.
                    Logger.warn("OtaPushHelper", "start >= fileSize || end < 0 || (end < start && end != 0)");
                    OtaPushHelper.this.sendFinish(OtaPushHelper.this.errorCode);
                    if (OtaPushHelper.this.file != null) {
                        try {
                            OtaPushHelper.this.file.close();
                        } catch (Exception ignored) {
                        }

                        OtaPushHelper.this.file = null;
                    }

                    if (OtaPushHelper.this.listener != null) {
                        OtaPushHelper.this.listener.onError(OtaPushError.OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL);
                    }

                }
            }
        });
    }

    /**
     * Ends a push from the worker or the reply handler: it clears running, stops the worker pool,
     * drops the handlers for ids 50 and 52 so no more ranges are served, then runs a
     * SendFinishTask on its own one-thread pool. The pool is passed in so the finish reply
     * callback can shut it down to stop the retries.
     */
    @SuppressLint("HandlerLeak")
    private void sendFinish(int code) {
        this.running = false;
        Logger.info("OtaPushHelper", "sendFinish:" + code);
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
            this.executor = null;
        }

        BluetoothLeOperation bleOperation = BluetoothLeOperation.getInstance();
        if (bleOperation == null) {
            return;
        }

        bleOperation.removeResponses(50);
        bleOperation.removeResponses(52);
        ThreadFactoryBuilder builder = new ThreadFactoryBuilder();
        builder.setNameFormat("tnt-sendFinish-pool-%d");
        ThreadFactory threadFactory = builder.build();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1), threadFactory, new ThreadPoolExecutor.AbortPolicy());
        pool.execute(new SendFinishTask(this, pool, code));
    }

    /**
     * Sends interruptCode if interrupt() was called, else successCode.
     */
    private void finish() {
        this.sendFinish(this.interrupted ? this.interruptCode : this.successCode);
    }

    /**
     * Cancels a push: with a worker active, dropping its pool makes the loop stop at its next
     * check, where it closes the file, sends the finish command with interruptCode and reports
     * OTA_PUSH_ERROR_USER_INTERRUPT. Without a worker, the file is closed here.
     */
    public void interrupt() {
        this.interrupted = true;
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        } else {
            this.running = false;
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException ignored) {
                }

                this.file = null;
            }
        }

        this.executor = null;
    }

    /**
     * Resets speed stats, takes the CRC32 of the file by path and sends the start command, keeping
     * the reply handler registered for ids 50 and 52. A false return from sendData, or a non-zero
     * send result, clears running, closes the file and reports
     * OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL.
     */
    private void sendStartCommand() {
        BluetoothLeOperation bleOperation = BluetoothLeOperation.getInstance();
        if (bleOperation == null) {
            this.running = false;
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException ignored) {
                }

                this.file = null;
            }

            if (this.listener != null) {
                this.listener.onError(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
            }
            return;
        }

        this.sentBytes = 0L;
        this.startTimeMillis = 0L;
        int crc = OtaFileUtils.getCrc32(this.filePath);
        this.fileCrc = crc;
        if (!bleOperation.sendData(new int[]{50, 52}, (new OtaStartCommand(this.fileCrc, this.packageName, this.fileTag, this.fileSize, crc)).encode(), new CommandSendCallback() {
            @Override
            public void onSendResult(byte[] data, int errorCode) {
                if (errorCode != 0) {
                    OtaPushHelper.this.running = false;
                    if (OtaPushHelper.this.file != null) {
                        try {
                            OtaPushHelper.this.file.close();
                        } catch (IOException ignored) {
                        }

                        OtaPushHelper.this.file = null;
                    }

                    if (OtaPushHelper.this.listener != null) {
                        OtaPushHelper.this.listener.onError(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
                    }

                }
            }
        }, new DataCallback() {
            @Override
            public void onResponse(byte[] data) {
                // Only replies whose first unsigned byte is 1 are handled; the reply id is the
                // unsigned short at offset 1.
                if (TntBleCommUtils.getInstance().readUnsignedByte(data, 0) == 1) {
                    int command = TntBleCommUtils.getInstance().readUnsignedShort(data, 1);
                    switch(command) {
                        case 50:
                            FotaResult result;
                            try {
                                result = new FotaResult(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            // An id 50 reply with the matching CRC and a non-zero status stops the
                            // whole push and reports the mapped error; status 0 is ignored.
                            if (result.getCrc() == OtaPushHelper.this.fileCrc) {
                                int status = result.getStatus();
                                if (status != 0) {
                                    OtaPushHelper.this.running = false;
                                    if (OtaPushHelper.this.file != null) {
                                        try {
                                            OtaPushHelper.this.file.close();
                                        } catch (IOException ignored) {
                                        }

                                        OtaPushHelper.this.file = null;
                                    }

                                    if (OtaPushHelper.this.executor != null && !OtaPushHelper.this.executor.isShutdown()) {
                                        OtaPushHelper.this.executor.shutdown();
                                    }

                                    OtaPushHelper.this.executor = null;
                                    OtaPushHelper.this.notifyError(status);
                                }
                            }
                            break;
                        case 52:
                            OtaRecordResponse record;
                            try {
                                record = new OtaRecordResponse(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            if (record.getCrc() == OtaPushHelper.this.fileCrc) {
                                long start = record.getStart();
                                long end = record.getEnd();
                                // An end past the file is turned into 0, meaning up to the end of
                                // the file; for example, fileSize 1000 with end 1200 becomes 0.
                                if (end > OtaPushHelper.this.fileSize) {
                                    end = 0L;
                                }

                                // With no active worker, the range starts a new one, which then
                                // checks it.
                                if (OtaPushHelper.this.executor == null || OtaPushHelper.this.executor.isShutdown() || OtaPushHelper.this.file == null) {
                                    OtaPushHelper.this.transferRange(start, end);
                                    break;
                                }

                                // While a worker runs, an invalid range ends the push with
                                // errorCode. A valid one is stored for the worker to pick up
                                // before its next read.
                                if (end != 0L && end < start) {
                                    Logger.warn("OtaPushHelper", "end < start && end != 0");
                                    OtaPushHelper.this.sendFinish(OtaPushHelper.this.errorCode);
                                    if (OtaPushHelper.this.listener != null) {
                                        OtaPushHelper.this.listener.onError(OtaPushError.OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL);
                                    }
                                    break;
                                }

                                OtaPushHelper.this.resumeStart = start;
                                OtaPushHelper.this.resumeEnd = end;
                            }
                    }
                }

            }
        })) {
            // A false return from sendData means the start command was not sent, so the push is
            // rolled back and OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL is reported.
            this.running = false;
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException ignored) {
                }
            }

            if (this.executor != null && !this.executor.isShutdown()) {
                this.executor.shutdown();
            }

            this.executor = null;
            if (this.listener != null) {
                this.listener.onError(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
            }
        }

    }
}
