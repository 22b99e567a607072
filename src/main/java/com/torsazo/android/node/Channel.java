/*
 * Shared contract for a transport link: connection check, writes addressed to a Wear node, flush
 * and a name, plus a callback for received bytes and a set of link states.
 */
package com.torsazo.android.node;

import com.google.android.gms.wearable.Node;

public interface Channel {

    boolean isConnected();

    boolean write(byte[] data, Node targetNode);

    boolean flush();

    String getName();

    interface OnReadListener {
        void onRead(byte[] data);
    }

    public enum State {
        STATE_NONE, STATE_LISTEN, STATE_CONNECTING, STATE_CONNECTED, STATE_CONN_LOST, STATE_CONN_FAILED
    }
}
