/*
 * Runs a one-client TCP server on a pool thread and routes the frames it receives. onWifiConnected
 * binds the port and starts serve, which accepts the recorder, reads length-prefixed frames and
 * hands each to dispatch. Requests written by send wait in pending until a frame of a type they
 * answer arrives. Single requests are then dropped; others stay until setFileState or reset. The
 * volatile socket and stream fields are shared between the server thread and callers, and reset
 * clears them all.
 */
package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's end of the recorder's Wi-Fi link. Once the phone is on the recorder's hotspot it
 * listens on TntAgent.defaultPort and the recorder connects to it. Frames go both ways with their
 * length in four bytes before them. A frame that answers a pending request goes to that request;
 * the others (hello, heartbeat, tips, errors, back to Bluetooth mode) go to the listeners.
 */
public class BleClient {

    public interface Listener {
        void onClientConnected();

        void onClientReceived(byte[] data);

        void onClientSayHello(ClientHello hello);

        void onClientDisconnect();

        void onClientError(ClientError error);

        void onClientPing(ClientPing ping);

        void onClientTips(TipsResponse tips);

        void onServerPortUsed();

        void onDeviceSwitchBtMode(BtModeResult result);
    }

    /**
     * Copy-on-write lists let the server thread iterate while other threads add or remove, without
     * locking.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<WifiRequest> pending = new CopyOnWriteArrayList<>();
    private volatile ServerSocket server;
    private volatile Socket client;
    private volatile DataOutputStream out;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Opens the server for the recorder; a port already taken is reported as onServerPortUsed.
     */
    public void onWifiConnected() {
        // reset first closes any earlier server and client and drops pending requests, so a
        // repeated call rebinds instead of starting a second server.
        reset();
        final ServerSocket socket;
        try {
            socket = new ServerSocket();
            // Set before bind, reuse lets the port be bound again while an earlier socket on it is
            // still closing.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(TntAgent.defaultPort));
        } catch (IOException e) {
            Logger.error("BleClient", e);
            for (Listener l : listeners) {
                l.onServerPortUsed();
            }
            return;
        }
        server = socket;
        // accept blocks, so serving runs off the caller's thread.
        ThreadPool.execute(() -> serve(socket), "wifiServer");
    }

    private void serve(ServerSocket socket) {
        // The loop ends once reset closes the server socket: accept then throws, the catch runs,
        // and isClosed stops the loop.
        while (!socket.isClosed()) {
            // try-with-resources closes the accepted socket whenever reading ends. The next accept
            // waits until then, so one recorder is served at a time.
            try (Socket s = socket.accept()) {
                client = s;
                out = new DataOutputStream(s.getOutputStream());
                for (Listener l : listeners) {
                    l.onClientConnected();
                }
                DataInputStream in = new DataInputStream(s.getInputStream());
                // The read loop only leaves by an exception; readInt throws EOFException when the
                // recorder closes the link.
                while (true) {
                    // Each frame is a four-byte big-endian length followed by that many bytes. A
                    // length of 12 reads the next 12 bytes as one frame.
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    dispatch(frame);
                }
            } catch (IOException e) {
                // The client check makes onClientDisconnect fire once per connection. After reset
                // has cleared client, closing raises no event.
                if (client != null) {
                    client = null;
                    out = null;
                    for (Listener l : listeners) {
                        l.onClientDisconnect();
                    }
                }
            }
        }
    }

    private void dispatch(byte[] frame) {
        // Frames under three bytes are dropped before getType reads them.
        if (frame.length < 3) {
            return;
        }
        int type = ProtocolUtil.getType(frame);
        // The first pending request that answers the type takes the frame, and listeners never see
        // it. A single request is removed before its callback runs.
        for (WifiRequest request : pending) {
            if (request.answers(type)) {
                if (request.single) {
                    pending.remove(request);
                }
                request.callback.onResponse(frame);
                return;
            }
        }
        for (Listener l : listeners) {
            // Types 2, 3, 5, 6 and 7 are parsed into their event objects, once for each listener.
            // Any other type goes raw to onClientReceived.
            switch (type) {
                case 2:
                    l.onClientSayHello(new ClientHello(frame));
                    break;
                case 3:
                    l.onClientPing(new ClientPing(frame));
                    break;
                case 5:
                    l.onClientTips(new TipsResponse(frame));
                    break;
                case 6:
                    l.onClientError(new ClientError(frame));
                    break;
                case 7:
                    l.onDeviceSwitchBtMode(new BtModeResult(frame));
                    break;
                default:
                    l.onClientReceived(frame);
                    break;
            }
        }
    }

    /**
     * Sends a frame; its answers are awaited while the recorder is connected.
     */
    public synchronized boolean send(WifiRequest request) {
        // synchronized keeps the length and body of two frames from interleaving on the stream.
        // out is read once, so a concurrent reset cannot null it mid-write.
        DataOutputStream stream = out;
        if (stream == null) {
            return false;
        }
        // The request is queued before writing so that an early answer finds it. A request with no
        // callback, or no expected responses, is never queued.
        if (request.callback != null && request.responses.length > 0) {
            pending.add(request);
        }
        try {
            stream.writeInt(request.data.length);
            stream.write(request.data);
            stream.flush();
            return true;
        } catch (IOException e) {
            // A failed write leaves nothing waiting for an answer that cannot come.
            pending.remove(request);
            Logger.error("BleClient", e);
            return false;
        }
    }

    /**
     * The exchange answered by this frame type is over: its request stops waiting.
     */
    public void setFileState(int type) {
        // Removing during the loop is allowed because the copy-on-write list iterates over a
        // snapshot. Every matching request goes, not just the first.
        for (WifiRequest request : pending) {
            if (request.answers(type)) {
                pending.remove(request);
            }
        }
    }

    public boolean isClientConnected() {
        return client != null;
    }

    public void reset() {
        // Fields are cleared before closing, so the server thread's catch sees client null and
        // reports no disconnect.
        pending.clear();
        Socket s = client;
        client = null;
        out = null;
        closeQuietly(s);
        ServerSocket ss = server;
        server = null;
        if (ss != null) {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
