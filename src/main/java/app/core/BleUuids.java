package app.core;

import java.util.UUID;

/**
 * The first-generation earbuds' upgrade service while they are in upgrade mode: one
 * characteristic takes the image packets and notifies the answers (ACK/NAK and status).
 */
public class BleUuids {
    public static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
