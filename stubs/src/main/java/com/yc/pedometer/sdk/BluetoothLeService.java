package com.yc.pedometer.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the yc pedometer SDK's BLE service (vendor SDK, not on Maven Central): the one link
 * to the connected watch. Commands go to the watch as frames (an opcode byte, then its values);
 * a watch in range is anything registered under its address with {@link #attach}.
 */
public class BluetoothLeService {

    /** The watch at the other end of the link: takes a frame and answers with one (or null). */
    public interface Peer {
        byte[] onFrame(byte[] frame);
    }

    /** Opcodes of the dial transfer: query, one data chunk, end (with the byte sum). */
    public static final byte DIAL_QUERY = 0x10;
    public static final byte DIAL_DATA = 0x11;
    public static final byte DIAL_END = 0x12;

    public interface ConnectionListener {
        void onConnectionChanged(String address, boolean connected);
    }

    private static final BluetoothLeService INSTANCE = new BluetoothLeService();
    private static final Map<String, Peer> IN_RANGE = new HashMap<>();

    private Peer peer;
    private String address;
    private ConnectionListener listener;
    private app.core.DialStatusListener dialListener;

    public static BluetoothLeService getInstance() {
        return INSTANCE;
    }

    /** Puts a watch in range under its address (null takes it away). */
    public static synchronized void attach(String address, Peer watch) {
        if (watch == null) {
            IN_RANGE.remove(address);
        } else {
            IN_RANGE.put(address, watch);
        }
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /** Connects to the watch at this address; false when none is in range. */
    public boolean connect(String address) {
        Peer found;
        synchronized (BluetoothLeService.class) {
            found = IN_RANGE.get(address);
        }
        if (found == null) {
            return false;
        }
        this.peer = found;
        this.address = address;
        if (listener != null) {
            listener.onConnectionChanged(address, true);
        }
        return true;
    }

    public void disconnect() {
        String lost = address;
        peer = null;
        address = null;
        if (lost != null && listener != null) {
            listener.onConnectionChanged(lost, false);
        }
    }

    public boolean isConnected() {
        return peer != null;
    }

    public String getAddress() {
        return address;
    }

    public void setOnlineDialListener(app.core.DialStatusListener listener) {
        this.dialListener = listener;
    }

    /** Writes one frame to the connected watch; false when there is none. */
    public boolean write(byte[] frame) {
        return request(frame) != null || peer != null;
    }

    /**
     * Writes one frame and returns the watch's answer (null when there is no watch or no answer).
     * A dial answer (query or end) is passed to the dial listener as its status byte.
     */
    public byte[] request(byte[] frame) {
        Peer target = peer;
        if (target == null) {
            return null;
        }
        byte[] answer = target.onFrame(frame);
        if (answer != null && answer.length > 1 && (answer[0] == DIAL_QUERY || answer[0] == DIAL_END)
                && dialListener != null) {
            dialListener.onDialStatus(answer[1]);
        }
        return answer;
    }
}
