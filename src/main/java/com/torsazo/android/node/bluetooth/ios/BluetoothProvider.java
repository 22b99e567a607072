/*
 * Static glue between one Bluetooth RFCOMM socket and a BluetoothServer. The socket, streams,
 * server and failure flag are static, so they are shared by every instance. init must run before
 * the instance methods, because reads and writes report failures to the stored server. After any
 * read or write failure, mIsFailed stays set and every later read or write returns early until
 * init is called again. Connection-status callbacks are forwarded to the server as connect or
 * disconnect events.
 */
package com.torsazo.android.node.bluetooth.ios;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.BluetoothServer;

public class BluetoothProvider {
    private static final String TAG = "BluetoothProvider";

    /**
     * Two leading bytes hold the big-endian length of the data read, followed by up to 2048
     * payload bytes.
     */
    private static final int BUF_SIZE = 2048 + 2;
    private static byte[] mBuffer = new byte[BUF_SIZE];

    private static boolean mIsFailed = false;
    private static BluetoothSocket mmSocket;
    private static InputStream mmInStream;
    private static OutputStream mmOutStream;

    private static BluetoothServer mBluetoothServer;

    /**
     * mmSocket is cleared only when close succeeds; if close throws, the field keeps the socket.
     */
    public static void closeSocket() {
        if (mmSocket != null) {
            try {
                mmSocket.close();
                mmSocket = null;
            } catch (IOException e) {
                Log.e(TAG, "Error when clsoing socket", e);
            }
        }
    }

    public static void init(BluetoothSocket socket, InputStream in, OutputStream out, BluetoothServer server) {
        mmSocket = socket;
        mmInStream = in;
        mmOutStream = out;
        mBluetoothServer = server;
        mIsFailed = false;
    }

    public void onIapConnectionStatus(int isConnected) {
        Log.i(TAG, "onIapConnectionStatus: " + isConnected);

        // Only this exact status value is treated as connected; any other value is reported to the
        // server as a disconnect.
        if (isConnected == 0x03E8) {
            mBluetoothServer.onConnected();
        } else {
            mBluetoothServer.onDisconnected();
        }
    }

    /**
     * Returns null when failed, unconnected or at end of stream; otherwise returns the shared
     * static buffer, so its contents are overwritten by the next read.
     */
    public byte[] readRfcomm() {
        if (mIsFailed) {
            Log.w(TAG, "readrfcomm even though it's failed");
            return null;
        }

        if (mmSocket == null || !mmSocket.isConnected()) {
            Log.i(TAG, "rfcomm is not connected");
            return null;
        }

        try {
            mmInStream = mmSocket.getInputStream();
            // Reads at most 2048 bytes into offset 2, leaving the first two bytes free for the
            // length header.
            int len = mmInStream.read(mBuffer, 2, BUF_SIZE - 2);

            if (len != -1) {
                byte[] sizeBuf = mBuffer;
                // Stores len big-endian in bytes 0 and 1; for example, len 300 (0x012C) gives 0x01
                // then 0x2C. Bytes after 2 + len are left over from earlier reads.
                sizeBuf[0] = (byte) ((len >> 8) & 0xFF);
                sizeBuf[1] = (byte) (len & 0xFF);
                return mBuffer;
            } else {
                Log.e(TAG, "rfcomm read  is -1");
                mIsFailed = true;
                mBluetoothServer.onDisconnected();
            }
        } catch (IOException e) {
            Log.e(TAG, "rfcomm read exception", e);
            mIsFailed = true;
            mBluetoothServer.onDisconnected();
        }

        return null;
    }

    /**
     * Returns 0 after writing the whole payload and -1 when the provider has failed, the socket is
     * disconnected or the write throws.
     */
    public int writeRfcomm(byte[] payload) {
        if (mIsFailed) {
            Log.w(TAG, "writerfcomm even though it's failed");
            return -1;
        }
        try {
            if (mmSocket != null && !mmSocket.isConnected()) {
                Log.i(TAG, "rfcomm is not connected");
                return -1;
            }
            mmOutStream.write(payload);
        } catch (IOException e) {
            Log.e(TAG, "write error", e);
            mIsFailed = true;
            mBluetoothServer.onDisconnected();
            return -1;
        }
        return 0;
    }
}
