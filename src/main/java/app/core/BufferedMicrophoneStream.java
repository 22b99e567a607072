/*
 * create opens a microphone stream on the single static instance, starts one background reader and
 * returns the instance, whose reads come from an in-memory byte queue. The reader fills 320-byte
 * blocks from the microphone under the lock, reports each block's volume to an optional listener
 * and appends the block to the queue. Through the lock and its condition, create waits for an
 * earlier stream to close, and close stops the reader, closes both streams and wakes that waiter.
 */
package app.core;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BufferedMicrophoneStream extends AudioSource {

    public static BufferedMicrophoneStream instance;

    /**
     * the pcm input stream provide the raw pcm data.
     */
    public MicrophoneInputStream inputStream;
    public ByteQueueInputStream buffer;
    /**
     * Fair, so waiting threads get the lock in arrival order and close or create is not starved by
     * the reader taking it again for each block.
     */
    public final ReentrantLock lock = new ReentrantLock(true);
    /**
     * Signalled by close after the microphone stream is released; create waits on it while an
     * earlier stream is open.
     */
    public final Condition dataAvailable = lock.newCondition();
    public VolumeListener callback = null;
    public ExecutorService readerExecutor;
    public int sampleRate = -1;

    /**
     * Volatile because the reader loop tests it without the lock, while close sets it under the
     * lock.
     */
    public volatile boolean closed = false;
    public Future<?> readerFuture = null;


    private class Reader implements Runnable {
        @Override
        public void run() {
            try {
                int blockSize = 320;
                byte[] block = new byte[blockSize];
                while (!closed) {
                    lock.lock();
                    try {
                        // Tested again under the lock, since close may have set it while this
                        // thread waited for the lock.
                        if (closed) {
                            return;
                        }

                        int totalSize = 0;
                        // One read may return fewer bytes than asked, so this loops until the
                        // block is full, e.g. reads of 200 then 120 bytes fill 320.
                        while (totalSize < blockSize) {
                            int size = inputStream.read(block, totalSize, block.length - totalSize);
                            if (size < 0) {
                                // A negative count is end of stream. The exception ends the
                                // reader task and closes the buffer.
                                throw new IOException("mInputStream read EOF");
                            }
                            totalSize += size;
                        }
                    } finally {
                        lock.unlock();
                    }
                    // Copied to a local so a close that clears the field between the check and the
                    // call cannot cause a NullPointerException.
                    VolumeListener currentCallback = callback;
                    if (currentCallback != null) {
                        float volume = AudioMath.calculateRms(block, 0, block.length);
                        currentCallback.onVolumeChanged(AudioMath.toVolume(volume));
                    }
                    buffer.append(block);
                }
            } catch (IOException e) {
                buffer.close();
                SpeechLogger.errorWithThrowable("[SpeechSDK]BufferedMicphoneInputStream", "IOException ", e);
            }
        }
    }

    public BufferedMicrophoneStream() {
        readerExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("BufferedMicphone", -2));
    }


    public synchronized static BufferedMicrophoneStream getInstance() {
        return BufferedMicrophoneStream.create(16000, 256*1000, null);
    }

    /**
     * Class-level synchronized, so one caller at a time sets up the shared instance. If an earlier
     * stream is still open it waits up to 3000 ms for close to signal, and an interrupt ends the
     * wait early; if the stream is still open after that, it throws rather than replace it.
     */
    public synchronized static BufferedMicrophoneStream create(int sampleRate, int audioFormat, VolumeListener callback) {
        SpeechLogger.info("[SpeechSDK]BufferedMicphoneInputStream", "Create");
        if (BufferedMicrophoneStream.instance == null) {
            BufferedMicrophoneStream.instance = new BufferedMicrophoneStream();
        }
        BufferedMicrophoneStream.instance.lock.lock();
        try {
            if (BufferedMicrophoneStream.instance.inputStream != null) {
                long startTime = System.currentTimeMillis();
                try {
                    BufferedMicrophoneStream.instance.dataAvailable.await(3000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }
                SpeechLogger.debug("[SpeechSDK]BufferedMicphoneInputStream", "Waiting for " + (System.currentTimeMillis() - startTime) + " ms");
            }
            if (BufferedMicrophoneStream.instance.inputStream != null) {
                throw new RuntimeException("previous input stream is not closed");
            }
            BufferedMicrophoneStream.instance.inputStream = new MicrophoneInputStream(sampleRate, audioFormat);
            BufferedMicrophoneStream.instance.buffer = new ByteQueueInputStream(300);
            BufferedMicrophoneStream.instance.sampleRate = sampleRate;
            BufferedMicrophoneStream.instance.callback = callback;
            BufferedMicrophoneStream.instance.readerFuture = BufferedMicrophoneStream.instance.startReading();
            return BufferedMicrophoneStream.instance;
        } finally {
            BufferedMicrophoneStream.instance.lock.unlock();
        }
    }

    public synchronized static BufferedMicrophoneStream create(VolumeListener callback) {
        return create(16000, 256 * 1000, callback);
    }


    public final Future<?> startReading() {
        // Reset before submitting so a reader started after close does not exit at once; the
        // single-thread executor runs one reader at a time.
        closed = false;
        return readerExecutor.submit(new Reader());
    }


    @Override
    public void close() {
        SpeechLogger.info("[SpeechSDK]BufferedMicphoneInputStream", "Close");
        lock.lock();
        try {
            closed = true;
            if (readerFuture != null) {
                if (!readerFuture.isDone()) {
                    // cancel(true) also interrupts the reader's thread if the task is running.
                    readerFuture.cancel(true);
                }
                readerFuture = null;
            }
            buffer.close();
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            dataAvailable.signalAll();
        } finally {
            lock.unlock();
        }
        callback = null;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int read(byte b[]) throws IOException {
        return buffer.read(b, 0, b.length);
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        return buffer.read(b, off, len);
    }

    @Override
    public int read() throws IOException {
        // single-byte reads are not supported
        // throw null raises NullPointerException, so callers must use the array reads.
        throw null;
    }
}
