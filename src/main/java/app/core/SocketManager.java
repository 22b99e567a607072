/*
 * Opens speech websocket connections and blocks the caller until a new connection stops connecting
 * or the timeout passes, returning null if it is not active by then. With keep-alive on, active
 * connections are pooled per URL and handed out again. The manager is the state listener of every
 * connection it opens, and each state change wakes the waiting threads through waitLock.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Opens speech websockets and waits until they are ready. With keep-alive on, an open connection
 * to the same URL is handed out again.
 */
public class SocketManager implements SocketStateListener {
    public static final SocketManager instance = new SocketManager();
    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final long IDLE_CHECK_MS = 5000;

    /**
     * One scheduler thread is shared by every connection it creates, each given IDLE_CHECK_MS.
     */
    public final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("SpeechSocket", -2));
    public final Map<String, SpeechWebSocketConnection> pool = new HashMap<>();
    public final Object waitLock = new Object();

    public static SocketManager getInstance() {
        return instance;
    }

    public SpeechWebSocketConnection connect(String url, SpeechSocketListener listener) throws InterruptedException {
        return connect(url, listener, DEFAULT_TIMEOUT_MS);
    }

    /** The open connection, or null when it did not open within timeoutMs. */
    public SpeechWebSocketConnection connect(String url, SpeechSocketListener listener, int timeoutMs)
            throws InterruptedException {
        synchronized (this) {
            // The pooled connection is removed before checking, so one that is inactive, or found
            // with keep-alive off, stays out of the pool.
            SpeechWebSocketConnection pooled = pool.remove(url);
            if (pooled != null && NetworkConfig.isKeepAlive() && pooled.isActive()) {
                pooled.setErrorListener(listener);
                pool.put(url, pooled);
                return pooled;
            }
        }
        SpeechWebSocketConnection connection = new SpeechWebSocketConnection(executor, IDLE_CHECK_MS);
        connection.setErrorListener(listener);
        // Passing this makes every state change of the connection call onStateChanged, which wakes
        // the loop below.
        connection.connect(url, this);
        long deadline = System.currentTimeMillis() + timeoutMs;
        // The connection's state is read outside waitLock: its callbacks hold the connection's
        // lock while they take waitLock.
        while (connection.isConnecting()) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            synchronized (waitLock) {
                // Each wait lasts at most 100 ms, so a notify that comes between the isConnecting
                // check and the wait delays the recheck by no more than that. With the 10000 ms
                // default, that is up to about 100 turns.
                waitLock.wait(Math.min(left, 100));
            }
        }
        if (!connection.isActive()) {
            // The caller's listener is detached before disconnecting, and the caller receives
            // null.
            connection.setErrorListener(null);
            connection.disconnect();
            return null;
        }
        if (NetworkConfig.isKeepAlive()) {
            synchronized (this) {
                // If another connect for the same URL stored a connection in the meantime, this
                // put replaces that entry.
                pool.put(url, connection);
            }
        }
        return connection;
    }

    @Override
    public void onStateChanged(SpeechWebSocketConnection connection,
                               SpeechWebSocketConnection.ConnectionState from,
                               SpeechWebSocketConnection.ConnectionState to) {
        synchronized (waitLock) {
            // notifyAll is used because several connect calls may be waiting, and each one
            // rechecks only its own connection.
            waitLock.notifyAll();
        }
    }
}
