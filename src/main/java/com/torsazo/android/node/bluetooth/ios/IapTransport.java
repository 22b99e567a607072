/*
 * Runs an iAP session through native methods and moves framed messages over it. connect clears the
 * ready flag and submits an init task to a two-thread pool. That task calls Init, passes the
 * adapter MAC and the device identity strings to native code, and then calls Iap2MainStart. start
 * sets the ready flag and submits a read task, which polls IapRead, rebuilds frames made of a
 * magic number, a length and a payload, and hands each payload to the registered listener. sendTo
 * writes frames only after start; stop shuts down the native session, cancels the reader and
 * interrupts the pool.
 */
package com.torsazo.android.node.bluetooth.ios;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.util.Log;

import com.torsazo.android.node.Channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.core.IapUtils;

/**
 * iAP transport
 */
public class IapTransport {

    private static final String TAG = "IapTransport";

    private ExecutorService mExecutorService;
    private IapInitTask mIapRunLoop;
    private IapReadTask mReadTask;
    private boolean mIsSessionReady;
    private Channel.OnReadListener mOnReadListener;

    public IapTransport() {
        // Two threads let the init task and the read task run at the same time.
        mExecutorService = Executors.newFixedThreadPool(2, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "BtIosThread");
            }
        });
    }

    public void connect() throws IOException {
        mIsSessionReady = false;
        mIapRunLoop = new IapInitTask();
        mExecutorService.submit(mIapRunLoop);
    }

    /*
    Frames the msg as magic number, length and payload, then sends it to iAP
     */
    public void sendTo(byte[] msg) {
        // Before start has set the ready flag, the message is silently dropped. Example: a 10-byte
        // message becomes an 18-byte frame made of 4 magic bytes, a 4-byte length and the 10
        // payload bytes.
        if (mIsSessionReady) {
            byte[] outBuf = new byte[msg.length + 8];

            System.arraycopy(IapUtils.MAGIC, 0, outBuf, 0, 4);
            System.arraycopy(IapUtils.intToBytes(msg.length), 0, outBuf,
                    4, 4);
            System.arraycopy(msg, 0, outBuf, 8, msg.length);
            IapNWrite(outBuf, outBuf.length);
        }
    }

    /**
     * The listener is read on the read-task thread each time a full packet is parsed.
     */
    public void setOnReadStreamListener(Channel.OnReadListener listener) {
        mOnReadListener = listener;
    }

    /**
     * Each call creates and submits a fresh read task without cancelling one already running.
     */
    public void start() throws IOException {
        mIsSessionReady = true;
        mReadTask = new IapReadTask();
        mExecutorService.submit(mReadTask);
    }

    public void stop() {
        mIapRunLoop.shutdown();
        // The null check covers stop being called before start ever created a read task.
        if (null != mReadTask) {
            mReadTask.cancel();
        }
        mExecutorService.shutdownNow();
    }

    public class IapInitTask implements Runnable {

        public void shutdown() {
            ShutDown();
        }

        @Override
        public void run() {
            // Init runs before any setter, and Iap2MainStart is called last, after all identity
            // fields are set.
            Init();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            String mac = bluetoothAdapter.getAddress();
            // Parses a colon-separated MAC into six bytes; each pair is decoded as hex, so "1A"
            // becomes 26.
            String[] macItems = mac.split(":");
            byte[] macBytes = new byte[6];
            for (int i = 0; i < 6; i++) {
                macBytes[i] = (byte) ((int) Integer.decode("0x" + macItems[i]) & 0xff);
            }
            SetMac(macBytes);
            SetProtocolName("com.torsazo.soltavo".getBytes());
            SetName(bluetoothAdapter.getName().getBytes());
            SetManufacturer("Example Wearables Ltd".getBytes());
            SetModelNumber("V1".getBytes());
            // The serial number is the adapter MAC with its colons removed, as ASCII bytes.
            SetSerialNumber(bluetoothAdapter.getAddress().replace(":", "").getBytes());
            SetFirmwareRevision("1.0.0".getBytes());
            SetHardwareRevision("1.0.0".getBytes());
            Iap2MainStart();
        }
    }

    public class IapReadTask implements Runnable {

        public byte[] readBuffer;
        /**
         * Used in write mode between reads: run puts new data, flips for parsing, then compacts so
         * unparsed bytes carry over to the next read.
         */
        public ByteBuffer buffer;
        public byte[] packet;
        /**
         * 0 expects the magic number, 1 expects the length and 2 expects the payload. The field is
         * kept across parseBuffer calls so that a frame split over several reads resumes where it
         * stopped.
         */
        public int state;
        // 0-4: IApMagic
        // 4-8: Packet length
        // 8-Packet length: Packet data
        public volatile boolean running;

        public IapReadTask() {
            readBuffer = new byte[4096];
            // A 16 KB payload plus one read fits; longer lengths are rejected in parseBuffer.
            buffer = ByteBuffer.allocate(16 * 1024 + readBuffer.length);
            packet = null;
            running = true;
        }

        /**
         * Consumes whole fields only, returning as soon as the next field is incomplete. If four
         * bytes do not match the magic number, they are discarded and matching retries on the next
         * four, so resynchronisation moves in 4-byte steps.
         */
        public final void parseBuffer() {
            while (buffer.hasRemaining()) {
                byte[] magicNumber = new byte[4];
                switch (state) {
                    case 0:
                        // Read the magic number
                        if (buffer.remaining() < magicNumber.length) {
                            return;
                        }
                        buffer.get(magicNumber, 0, magicNumber.length);
                        if (magicNumber[0] == IapUtils.MAGIC[0]
                                && magicNumber[1] == IapUtils.MAGIC[1]
                                && magicNumber[2] == IapUtils.MAGIC[2]
                                && magicNumber[3] == IapUtils.MAGIC[3]) {
                            state = 1;
                        }
                        break;
                    case 1:
                        if (buffer.remaining() < 4) {
                            return;
                        }
                        byte[] packetLengthHeader = new byte[4];
                        buffer.get(packetLengthHeader, 0, packetLengthHeader.length);
                        int length = IapUtils.bytesToInt(packetLengthHeader);
                        // The limit is capacity minus the read size, which is 16384 bytes. A
                        // negative or larger length drops the header and returns to magic
                        // matching.
                        if (length < 0 || length > buffer.capacity() - readBuffer.length) {
                            Log.w(TAG, "Invalid packet length: " + length);
                            packet = null;
                            state = 0;
                            break;
                        }
                        packet = new byte[length];
                        state = 2;
                        break;
                    case 2:
                        if (packet == null) {
                            throw new RuntimeException("Buf not allocated, maybe incorrect packet length");
                        }
                        // A payload is delivered only once it is complete. Until then the bytes
                        // stay in the buffer and state stays 2.
                        if (buffer.remaining() < packet.length) {
                            return;
                        }
                        buffer.get(packet);
                        if (mOnReadListener != null) {
                            mOnReadListener.onRead(packet);
                        }
                        packet = null;
                        state = 0;
                        break;
                    default: {
                        // Should not get this state
                        throw new RuntimeException("Illegal state!!!");
                    }
                }
            }
        }

        public void cancel() {
            running = false;
        }

        public void run() {
            try {
                int len;
                state = 0;
                while (running) {
                    // A return of -1 means no session is available yet. The loop sleeps 5 seconds
                    // and polls again, and cancel is noticed only between polls.
                    len = IapRead(readBuffer);
                    if (len == -1) {
                        Log.w(TAG, "iAP session is not ready yet");
                        SystemClock.sleep(5000);
                        continue;
                    }
                    buffer.put(readBuffer, 0, len);
                    buffer.flip();
                    parseBuffer();
                    buffer.compact();
                }
            } catch (Exception e) {
                Log.e(TAG, "Read task failed", e);
            }
        }
    }

    /**
     * Native iAP entry points. The Set methods supply accessory identity bytes, IapRead fills the
     * given buffer and returns a count or -1, and IapNWrite sends the given number of bytes.
     */
    public native void Init();

    public native void Iap2MainStart();

    public native void ShutDown();

    public native void SetProtocolName(byte[] protocolName);

    public native void SetName(byte[] name);

    public native void SetManufacturer(byte[] manufacturer);

    public native void SetModelNumber(byte[] modelNumber);

    public native void SetSerialNumber(byte[] serialNumber);

    public native int IapRead(byte[] iapReadBuffer);

    public native int IapNWrite(byte[] nWriteBuffer, int length);

    public native void SetAppTeamId(byte[] appTeamId);

    public native void SetMac(byte[] mac);

    public native void SetFirmwareRevision(byte[] firmwareRevision);

    public native void SetHardwareRevision(byte[] hardwareRevision);

}
