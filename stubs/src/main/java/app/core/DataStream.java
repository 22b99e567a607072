// Stand-in for the Qualcomm voice-assistant library's voice data stream (not on Maven Central): the earbuds' voice
// packets go into a queue while the stream is open.
package app.core;

import java.util.concurrent.BlockingQueue;

public class DataStream {

    public final BlockingQueue<byte[]> queue;
    private boolean open;

    public DataStream(BlockingQueue<byte[]> queue) {
        this.queue = queue;
    }

    /** Drops what an earlier stream left and opens the stream. */
    public void reset() {
        queue.clear();
        open = true;
    }

    public void write(byte[] data) {
        if (open) {
            queue.offer(data);
        }
    }

    public void close() {
        open = false;
    }
}
