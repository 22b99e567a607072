package app.core;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Audio read from a queue of byte blocks. Blocks come from append() or from a queue the caller
 * fills; an empty block or close() ends the stream once the queued blocks are read.
 */
public class ByteQueueInputStream extends AudioSource {
    private static final byte[] END = new byte[0];

    public final BlockingQueue<byte[]> queue;
    public final VolumeListener volumeListener;
    public byte[] current;
    public int position;
    public volatile boolean closed;

    /** A queue of at most capacity blocks, filled with append(). */
    public ByteQueueInputStream(int capacity) {
        this(new LinkedBlockingQueue<byte[]>(capacity), null);
    }

    /** Reads the blocks the caller puts into queue, telling volumeListener each block's level. */
    public ByteQueueInputStream(BlockingQueue<byte[]> queue, VolumeListener volumeListener) {
        this.queue = queue;
        this.volumeListener = volumeListener;
    }

    /** Queues a block; when the queue is full the oldest block is dropped. */
    public void append(byte[] block) {
        if (closed) {
            return;
        }
        while (!queue.offer(block)) {
            queue.poll();
        }
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        while (current == null || position >= current.length) {
            if (current == END) {
                return -1;
            }
            byte[] next;
            try {
                next = closed ? queue.poll() : queue.take();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted while waiting for audio", e);
            }
            if (next == null || next.length == 0) {
                current = END;
                return -1;
            }
            current = next;
            position = 0;
            if (volumeListener != null) {
                volumeListener.onVolumeChanged(
                        AudioMath.toVolume(AudioMath.calculateRms(next, 0, next.length)));
            }
        }
        int count = Math.min(len, current.length - position);
        System.arraycopy(current, position, b, off, count);
        position += count;
        return count;
    }

    /** Ends the stream: blocks already queued are still read, then -1. */
    @Override
    public void close() {
        closed = true;
        queue.offer(END);
    }
}
