/*
 * Keeps one answer queue per message path in a concurrent map. send registers as a listener,
 * empties that path's queue, sends the message and then waits on the queue. onMessageReceived puts
 * incoming data into the queue of the same path. Data on a path that has never been sent is
 * dropped.
 */
package app.core;

import android.content.Context;

import com.torsazo.wear.msgproxy.MessageInfo;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyListener;
import com.torsazo.wear.msgproxy.NodeInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Request and answer with the watch over the message proxy: send blocks (off the main thread)
 * until the watch answers on the same path, or gives null after {@link #TIMEOUT_MS}.
 */
public class WatchMessageRequester implements MessageProxyListener {
    /**
     * How long send waits for an answer: 10,000 ms, or 10 seconds.
     */
    public static final long TIMEOUT_MS = 10_000;
    private static WatchMessageRequester instance;

    private final Map<String, BlockingQueue<byte[]>> answers = new ConcurrentHashMap<>();
    private final MessageProxyClient client;

    /**
     * Package-private, so a client can be passed in directly instead of through getInstance.
     */
    WatchMessageRequester(MessageProxyClient client) {
        this.client = client;
    }

    /**
     * Synchronized, so callers that arrive together on the first use share one instance.
     */
    public static synchronized WatchMessageRequester getInstance(Context context) {
        if (instance == null) {
            instance = new WatchMessageRequester(MessageProxyClient.getInstance());
        }
        return instance;
    }

    public byte[] send(String path, byte[] data) {
        client.addListener(this);
        BlockingQueue<byte[]> queue = answers.computeIfAbsent(path, p -> new LinkedBlockingQueue<>());
        // Drops any answer left over from an earlier call that timed out, so it is not taken as
        // this call's answer.
        queue.clear();
        client.sendMessage(path, data);
        try {
            // Blocks the calling thread. Two sends on the same path share one queue, and whichever
            // polls first takes the answer.
            return queue.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers further up can still see it.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Removes the queues from the map, so a send that is still waiting no longer gets answers and
     * returns null when it times out. A later send registers the listener again.
     */
    public void disconnect() {
        client.removeListener(this);
        answers.clear();
    }

    @Override
    public void onMessageReceived(MessageInfo msgInfo) {
        // The path must match the sent path exactly.
        BlockingQueue<byte[]> queue = answers.get(msgInfo.getPath());
        if (queue != null) {
            queue.offer(msgInfo.getData());
        }
    }

    @Override
    public void onConnectedNodesChanged(List<NodeInfo> connectedNodes) {
    }
}
