/*
 * Runs one OkHttp websocket for speech traffic and tracks its lifecycle as a ConnectionState that
 * is reported to a SocketStateListener. connect() enqueues the call, and the inner
 * SocketListener's callbacks move the state to ACTIVE or DISCONNECTED; sendText and sendAudio go
 * through that listener only while ACTIVE. Every state read and change, every callback and the
 * repeating idle-check task share one reentrant lock, so locked code can call other locked
 * methods. Opening, messages, pongs and sends reschedule the idle check, which demotes ACTIVE to
 * IDLE and may ping; failures and abnormal closes reach the error listener as code 1.
 */
package app.core;

import android.util.Log;

import com.squareup.okhttp.Dns;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import java.io.IOException;
import okio.Buffer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SpeechWebSocketConnection {
    /**
     * Minimum gap between reschedules of the idle check; scheduleIdleCheck ignores calls that
     * arrive sooner. The field is static, so changing it affects every connection.
     */
    public static int IDLE_TIMEOUT_MS = 1000;
    public int audioFormat;
    public long connectionId;
    public SpeechSocketListener errorListener;
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> idleCheckFuture;
    /**
     * Used as both the initial delay and the period of the fixed-rate idle-check task.
     */
    public long idleCheckIntervalMillis;
    public final Object lock;
    /**
     * Time of the last idle-check reschedule, not of every message. It stays 0 until the first
     * reschedule, and updateState treats a non-zero value as proof that the connection has seen
     * activity.
     */
    public long lastActivityTime;
    public SocketStateListener stateListener;
    public volatile ConnectionState state;
    /**
     * disconnect() replaces this listener when it cancels a pending connect. onFailure compares
     * itself with this field to drop failures from the cancelled call.
     */
    public SocketListener socketListener;
    public String url;
    public WebSocketCall webSocketCall;

    /**
     * Receives OkHttp callbacks for one call and owns the opened WebSocket, which stays null until
     * onOpen. The send helpers turn any exception, including one from a null socket, into
     * DISCONNECTED, error 1 and a close attempt.
     */
    public class SocketListener implements WebSocketListener {
        public WebSocket webSocket;

        public SocketListener() {
        }

        public void close() {
            synchronized (SpeechWebSocketConnection.this.lock) {
                SpeechLogger.info("[SpeechSDK]WebSocketConnection", "WebSocketConnection closing");
                if (this.webSocket != null) {
                    try {
                        // Sends a close frame with the normal-closure code 1000. The DISCONNECTED
                        // transition normally arrives later through onClose, so only a failed
                        // close sets it here.
                        this.webSocket.close(1000, "");
                    } catch (Exception e) {
                        SpeechLogger.errorWithThrowable("[SpeechSDK]WebSocketConnection", "Error when closing websocket", e);
                        SpeechWebSocketConnection.this.updateState(ConnectionState.DISCONNECTED);
                    }
                }
            }
        }

        public final void sendPing() {
            synchronized (SpeechWebSocketConnection.this.lock) {
                SpeechLogger.info("[SpeechSDK]WebSocketConnection", "send ping");
                try {
                    this.webSocket.sendPing(null);
                } catch (Exception e) {
                    SpeechLogger.errorWithThrowable("[SpeechSDK]WebSocketConnection", "Ping failed, closing socket", e);
                    SpeechWebSocketConnection.this.updateState(ConnectionState.DISCONNECTED);
                    SpeechWebSocketConnection.this.reportError(1);
                    // The state is set before the error is reported, so the error listener already
                    // sees DISCONNECTED. close() then does nothing beyond logging if the socket
                    // never opened.
                    close();
                }
            }
        }

        public final void sendBytes(byte[] bytes) {
            synchronized (SpeechWebSocketConnection.this.lock) {
                try {
                    this.webSocket.sendMessage(RequestBody.create(WebSocket.BINARY, bytes));
                } catch (Exception e) {
                    SpeechLogger.errorWithThrowable("[SpeechSDK]WebSocketConnection", "Failed to send bytes", e);
                    SpeechWebSocketConnection.this.updateState(ConnectionState.DISCONNECTED);
                    SpeechWebSocketConnection.this.reportError(1);
                    close();
                }
            }
        }

        public final void sendText(String text) {
            synchronized (SpeechWebSocketConnection.this.lock) {
                try {
                    SpeechLogger.debug("[SpeechSDK]WebSocketConnection", "send " + text);
                    this.webSocket.sendMessage(RequestBody.create(WebSocket.TEXT, text));
                } catch (Exception e) {
                    SpeechLogger.errorWithThrowable("[SpeechSDK]WebSocketConnection", "Failed to send text", e);
                    SpeechWebSocketConnection.this.updateState(ConnectionState.DISCONNECTED);
                    SpeechWebSocketConnection.this.reportError(1);
                    close();
                }
            }
        }

        @Override
        public void onMessage(ResponseBody responseBody) throws IOException {
            SpeechLogger.info("[SpeechSDK]WebSocketConnection", "onMessage " + responseBody + " " + SpeechWebSocketConnection.this.getConnectionId());
            synchronized (SpeechWebSocketConnection.this.lock) {
                // Any inbound message counts as activity. It restores ACTIVE from IDLE or PINGING
                // and may reschedule the idle check, even when no listener will receive the
                // payload.
                SpeechWebSocketConnection.this.updateState(ConnectionState.ACTIVE);
                SpeechWebSocketConnection.this.scheduleIdleCheck();
                if (SpeechWebSocketConnection.this.errorListener == null) {
                    responseBody.close();
                    return;
                }
                // Content types are compared by reference with the okhttp websocket constants. A
                // binary body is read fully into an okio Buffer, handed to the listener, then
                // closed.
                if (responseBody.contentType() == WebSocket.BINARY) {
                    Buffer buffer = new Buffer();
                    responseBody.source().readAll(buffer);
                    SpeechWebSocketConnection.this.errorListener.onBinaryMessage(buffer);
                    responseBody.close();
                } else if (responseBody.contentType() == WebSocket.TEXT) {
                    // bytes() reads the whole body, and the String is decoded with the platform
                    // default charset.
                    String text = new String(responseBody.bytes());
                    SpeechLogger.info("[SpeechSDK]WebSocketConnection", "onMessage " + text + " " + SpeechWebSocketConnection.this.getConnectionId());
                    SpeechWebSocketConnection.this.errorListener.onTextMessage(text);
                }
            }
        }

        @Override
        public void onPong(Buffer buffer) {
            SpeechLogger.info("[SpeechSDK]WebSocketConnection", "onPong" + this.webSocket + " " + SpeechWebSocketConnection.this.getConnectionId());
            synchronized (SpeechWebSocketConnection.this.lock) {
                // A pong answers the ping sent by the idle check: it moves PINGING back to ACTIVE
                // and may restart the idle timer.
                SpeechWebSocketConnection.this.updateState(ConnectionState.ACTIVE);
                SpeechWebSocketConnection.this.scheduleIdleCheck();
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (SpeechWebSocketConnection.this.lock) {
                SpeechLogger.info("[SpeechSDK]WebSocketConnection", "onOpen");
                // The socket is stored before ACTIVE is published, so any send that ACTIVE allows
                // finds a non-null socket. On a fresh connection lastActivityTime is 0, so the
                // following reschedule is never skipped.
                this.webSocket = webSocket;
                SpeechWebSocketConnection.this.updateState(ConnectionState.ACTIVE);
                SpeechWebSocketConnection.this.scheduleIdleCheck();
            }
        }

        @Override
        public void onFailure(IOException iOException, Response response) {
            SpeechLogger.errorWithThrowable("[SpeechSDK]WebSocketConnection", "onFailure ", iOException);
            synchronized (SpeechWebSocketConnection.this.lock) {
                // A call that disconnect() cancelled while CONNECTING has a replaced listener, so
                // its failure can neither report an error nor change the state.
                if (SpeechWebSocketConnection.this.socketListener != this) {
                    return;
                }
                SpeechWebSocketConnection.this.updateState(ConnectionState.DISCONNECTED);
                SpeechWebSocketConnection.this.reportError(1);
            }
        }

        @Override
        public void onClose(int code, String reason) {
            SpeechLogger.info("[SpeechSDK]WebSocketConnection", "onClose code " + code + " reason " + reason);
            synchronized (SpeechWebSocketConnection.this.lock) {
                SpeechWebSocketConnection.this.updateState(ConnectionState.DISCONNECTED);
            }
            // 1000 is the websocket normal-closure code. Any other code is reported as error 1
            // after the state change, outside the lock.
            if (1000 == code) {
                SpeechLogger.info("[SpeechSDK]WebSocketConnection", "abs websocket Code 1000 And Normal Close");
                return;
            }
            SpeechLogger.info("[SpeechSDK]WebSocketConnection", "close socket: [code: " + code + "] [reason: " + reason + "]");
            SpeechWebSocketConnection.this.reportError(1);
        }
    }

    /**
     * Transitions in this class: connect moves DISCONNECTED to CONNECTING; onOpen, messages and
     * pongs set ACTIVE; the idle check sets IDLE from ACTIVE, and a ping sets PINGING; disconnect
     * sets DISCONNECTING, or DISCONNECTED while connecting; failures and closes set DISCONNECTED.
     */
    public enum ConnectionState {
        DISCONNECTED,
        DISCONNECTING,
        IDLE,
        ACTIVE,
        CONNECTING,
        PINGING,
        OTHER
    }

    @Override
    public boolean equals(Object obj) {
        boolean same = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (SpeechWebSocketConnection.class != obj.getClass()) {
            return false;
        }
        // Identity rests on connectionId alone. That value is the creation time in milliseconds,
        // so two connections built in the same millisecond are equal.
        if (((SpeechWebSocketConnection) obj).connectionId != this.connectionId) {
            same = false;
        }
        return same;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the millisecond id; equal ids still give equal hashes, which
        // keeps this consistent with equals.
        return (int) this.connectionId;
    }

    public SpeechWebSocketConnection(ScheduledExecutorService scheduledExecutorService, long idleCheckIntervalMillis) {
        this.state = ConnectionState.DISCONNECTED;
        this.lock = new Object();
        this.errorListener = null;
        this.stateListener = null;
        this.socketListener = new SocketListener();
        this.lastActivityTime = 0;
        this.connectionId = System.currentTimeMillis();
        this.executor = scheduledExecutorService;
        this.idleCheckIntervalMillis = idleCheckIntervalMillis;
    }

    public void connect(String url, SocketStateListener socketStateListener) {
        synchronized (this.lock) {
            SpeechLogger.info("[SpeechSDK]WebSocketConnection", "[START] " + url);
            this.url = url;
            this.stateListener = socketStateListener;
            // Only a DISCONNECTED connection moves to CONNECTING. Once activity has been seen,
            // updateState refuses this change, so a reconnect on the same object enqueues a call
            // while the state stays DISCONNECTED.
            if (this.state == ConnectionState.DISCONNECTED) {
                updateState(ConnectionState.CONNECTING);
            }
            // Each connect builds a new client. Host lookups go through DnsResolver, and timeouts
            // come from NetworkConfig in milliseconds.
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setDns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return DnsResolver.getInstance().lookup(hostname);
                }
            });
            Request request = new Request.Builder().url(url).build();
            okHttpClient.setConnectTimeout(NetworkConfig.connectTimeout, TimeUnit.MILLISECONDS);
            okHttpClient.setReadTimeout(NetworkConfig.readTimeout, TimeUnit.MILLISECONDS);
            this.webSocketCall = WebSocketCall.create(okHttpClient, request);
            // enqueue returns at once; the listener's callbacks arrive on another thread and take
            // the same lock.
            this.webSocketCall.enqueue(this.socketListener);
        }
    }

    public void disconnect() {
        synchronized (this.lock) {
            // The pending call is cancelled and the listener swapped so the old call's late
            // failure is ignored; the state then goes straight to DISCONNECTED.
            if (this.state == ConnectionState.CONNECTING) {
                this.webSocketCall.cancel();
                this.socketListener = new SocketListener();
                SpeechLogger.info("[SpeechSDK]WebSocketConnection", "WebSocketConnection: " + getConnectionId() + " cancel");
                updateState(ConnectionState.DISCONNECTED);
            } else if (this.state == ConnectionState.DISCONNECTED || this.state == ConnectionState.DISCONNECTING) {
                SpeechLogger.warn("[SpeechSDK]WebSocketConnection", "Socket" + getConnectionId() + " already closed!");
            } else {
                // For ACTIVE, IDLE, PINGING or OTHER, a close frame is sent and the state waits in
                // DISCONNECTING until onClose sets DISCONNECTED. If close() fails, it sets
                // DISCONNECTED first, and once activity has been seen the DISCONNECTING update
                // that follows is refused.
                this.socketListener.close();
                updateState(ConnectionState.DISCONNECTING);
                SpeechLogger.info("[SpeechSDK]WebSocketConnection", "WebSocketConnection: " + getConnectionId() + " closing");
            }
        }
    }

    public long getConnectionId() {
        return this.connectionId;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isActive() {
        boolean active;
        synchronized (this.lock) {
            active = this.state == ConnectionState.ACTIVE;
        }
        return active;
    }

    public boolean isConnecting() {
        boolean connecting;
        synchronized (this.lock) {
            connecting = this.state == ConnectionState.CONNECTING;
        }
        return connecting;
    }

    public boolean isDisconnected() {
        boolean disconnected;
        synchronized (this.lock) {
            disconnected = this.state == ConnectionState.DISCONNECTED;
        }
        return disconnected;
    }

    public boolean isDisconnecting() {
        boolean disconnecting;
        synchronized (this.lock) {
            disconnecting = this.state == ConnectionState.DISCONNECTING;
        }
        return disconnecting;
    }

    public boolean isIdle() {
        boolean idle;
        synchronized (this.lock) {
            idle = this.state == ConnectionState.IDLE;
        }
        return idle;
    }

    public void sendText(String text) {
        synchronized (this.lock) {
            if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
                SpeechLogger.info("[SpeechSDK]WebSocketConnection", "sendText " + text.length() + this);
            }
            // Only ACTIVE is accepted. After the idle check demotes the socket to IDLE or PINGING,
            // sends are rejected with error 1 until a message or pong restores ACTIVE.
            if (this.state != ConnectionState.ACTIVE) {
                SpeechLogger.error("[SpeechSDK]WebSocketConnection", "Cannot send text while state is " + this.state);
                reportError(1);
                return;
            }
            this.socketListener.sendText(text);
            // Outgoing traffic also counts as activity for the idle timer.
            scheduleIdleCheck();
        }
    }

    public void sendAudio(byte[] audio) {
        synchronized (this.lock) {
            if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
                SpeechLogger.verbose("[SpeechSDK]WebSocketConnection", "SendAudio " + audio.length + this);
            }
            // Follows the same ACTIVE-only rule as sendText.
            if (this.state != ConnectionState.ACTIVE) {
                SpeechLogger.error("[SpeechSDK]WebSocketConnection", "Cannot send data while state is " + this.state);
                reportError(1);
                return;
            }
            // processAudio is given a copy, and that copy is what gets sent, so nothing it does
            // reaches the caller's array.
            byte[] copy = Arrays.copyOf(audio, audio.length);
            AudioMath.processAudio(copy, "webSocket", true, this.audioFormat, false);
            this.socketListener.sendBytes(copy);
            scheduleIdleCheck();
        }
    }

    public void setErrorListener(SpeechSocketListener recognizerListener2) {
        synchronized (this.lock) {
            this.errorListener = recognizerListener2;
        }
    }

    /**
     * Logs outside the lock, then notifies under it; with no error listener the error is only
     * logged. Every call in this class passes 1.
     */
    public final void reportError(int i) {
        SpeechLogger.error("[SpeechSDK]WebSocketConnection", "on errorCode: " + i + " " + getConnectionId());
        synchronized (this.lock) {
            if (this.errorListener != null) {
                this.errorListener.onError(i);
            }
        }
    }

    public final void onStateChanged(ConnectionState connectionState, ConnectionState connectionState2) {
        // stateListener is set only in connect and is used without a null check, so no state
        // change may happen before connect.
        this.stateListener.onStateChanged(this, connectionState, connectionState2);
    }

    public final void updateState(ConnectionState connectionState) {
        synchronized (this.lock) {
            if (connectionState != this.state) {
                // Once the socket has been active, it stays DISCONNECTED.
                if (this.state == ConnectionState.DISCONNECTED) {
                    // lastActivityTime becomes non-zero at the first idle-check reschedule, which
                    // happens on open. For example, after onClose, a later connect's CONNECTING
                    // and onOpen's ACTIVE both return here unchanged and unreported.
                    if (this.lastActivityTime != 0) {
                        return;
                    }
                }
                ConnectionState connectionState2 = this.state;
                this.state = connectionState;
                // The listener is called with the old and new state while the lock is still held.
                onStateChanged(connectionState2, this.state);
            }
        }
    }

    public final void scheduleIdleCheck() {
        // Throttle: with IDLE_TIMEOUT_MS at 1000 and activity at 0, 400 and 1200 ms, only the
        // calls at 0 and 1200 reschedule, and the call at 400 leaves the running task in place.
        // Every caller already holds the lock, since this method takes none itself.
        if (System.currentTimeMillis() - this.lastActivityTime >= ((long) IDLE_TIMEOUT_MS)) {
            SpeechLogger.info("[SpeechSDK]WebSocketConnection", "Reschedule idle checking");
            if (this.idleCheckFuture != null) {
                // cancel(false) lets a run already in progress finish.
                this.idleCheckFuture.cancel(false);
            }
            this.lastActivityTime = System.currentTimeMillis();
            this.idleCheckFuture = this.executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    synchronized (SpeechWebSocketConnection.this.lock) {
                        SpeechLogger.info("[SpeechSDK]WebSocketConnection", "Checking WebSocketConnection: " + SpeechWebSocketConnection.this.getConnectionId() + "'s state " + SpeechWebSocketConnection.this.state);
                        // A closed or closing connection stops its own repeating task.
                        if (SpeechWebSocketConnection.this.state == ConnectionState.DISCONNECTED || SpeechWebSocketConnection.this.state == ConnectionState.DISCONNECTING) {
                            SpeechWebSocketConnection.this.idleCheckFuture.cancel(false);
                            return;
                        }
                        SpeechLogger.info("[SpeechSDK]WebSocketConnection", "Set socket to IDLE: " + SpeechWebSocketConnection.this.getConnectionId());
                        // Only ACTIVE is demoted. A socket still PINGING from the previous run
                        // stays PINGING, so no second ping goes out while the first is unanswered.
                        if (SpeechWebSocketConnection.this.state == ConnectionState.ACTIVE) {
                            SpeechLogger.info("[SpeechSDK]WebSocketConnection", "Set socket to IDLE: " + SpeechWebSocketConnection.this.getConnectionId());
                            SpeechWebSocketConnection.this.updateState(ConnectionState.IDLE);
                        }
                        // With pinging enabled, an IDLE socket sends one ping and moves to
                        // PINGING; a pong returns it to ACTIVE.
                        if (NetworkConfig.pingEnabled && SpeechWebSocketConnection.this.isIdle()) {
                            SpeechWebSocketConnection.this.sendPing();
                        }
                    }
                }
            }, this.idleCheckIntervalMillis, this.idleCheckIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The ping frame is sent before PINGING is set. If sending fails, the listener has already set
     * DISCONNECTED, and the PINGING update is then refused because activity has been seen.
     */
    public void sendPing() {
        synchronized (this.lock) {
            this.socketListener.sendPing();
            updateState(ConnectionState.PINGING);
        }
    }

}
