package com.yc.pedometer.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the yc pedometer SDK's BLE service (vendor SDK, not on Maven Central): the one link
 * to the connected watch. Commands go to the watch as frames (an opcode byte, then its values);
 * a watch in range is anything registered under its address with {@link #attach}.
 */
public class BluetoothLeService {

    /** The watch at the other end of the link. */
    public interface Peer {
        void onFrame(byte[] frame);
    }

    public interface ConnectionListener {
        void onConnectionChanged(String address, boolean connected);
    }

    private static final BluetoothLeService INSTANCE = new BluetoothLeService();
    private static final Map<String, Peer> IN_RANGE = new HashMap<>();

    private Peer peer;
    private String address;
    private ConnectionListener listener;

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

    /** Writes one frame to the connected watch; false when there is none. */
    public boolean write(byte[] frame) {
        Peer target = peer;
        if (target == null) {
            return false;
        }
        target.onFrame(frame);
        return true;
    }
}
