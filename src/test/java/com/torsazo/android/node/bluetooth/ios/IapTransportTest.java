/*
 * Tests the iAP transport's read side and BluetoothProvider's link reporting. frame() builds a
 * packet as the reader expects it: four bytes of MAGIC, four bytes of length from
 * IapUtils.intToBytes, then the payload. The read tests feed bytes into the reader's ByteBuffer in
 * the order put, flip, parseBuffer, compact, and collect each deframed payload through the
 * read-stream listener.
 */
package com.torsazo.android.node.bluetooth.ios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.BluetoothServer;
import app.core.IapUtils;

@RunWith(RobolectricTestRunner.class)
public class IapTransportTest {

  /**
   * The header takes 8 bytes, MAGIC at 0 to 3 and the length at 4 to 7, with the payload from 8
   * on; "hello" gives a 13-byte frame.
   */
  private static byte[] frame(byte[] payload) {
    byte[] out = new byte[payload.length + 8];
    System.arraycopy(IapUtils.MAGIC, 0, out, 0, 4);
    System.arraycopy(IapUtils.intToBytes(payload.length), 0, out, 4, 4);
    System.arraycopy(payload, 0, out, 8, payload.length);
    return out;
  }

  @Test
  public void readLoopDeframesPacketsSplitAcrossReads() {
    IapTransport transport = new IapTransport();
    List<byte[]> packets = new ArrayList<>();
    transport.setOnReadStreamListener(packets::add);
    // IapReadTask is an inner class, so it is built on a transport and hands packets to that
    // transport's listener.
    IapTransport.IapReadTask reader = transport.new IapReadTask();
    byte[] a = frame("hello".getBytes());
    byte[] b = frame("watch".getBytes());
    byte[] stream = new byte[a.length + b.length];
    System.arraycopy(a, 0, stream, 0, a.length);
    System.arraycopy(b, 0, stream, a.length, b.length);
    // As run() does: fill, flip, parse, compact; here in two uneven reads.
    for (int[] range : new int[][]{{0, 11}, {11, stream.length}}) {
      reader.buffer.put(stream, range[0], range[1] - range[0]);
      reader.buffer.flip();
      reader.parseBuffer();
      reader.buffer.compact();
    }
    assertEquals(2, packets.size());
    assertArrayEquals("hello".getBytes(), packets.get(0));
    assertArrayEquals("watch".getBytes(), packets.get(1));
  }

  @Test
  public void readLoopTakesA16KbPacketAndTheNextInFullReads() {
    IapTransport transport = new IapTransport();
    List<byte[]> packets = new ArrayList<>();
    transport.setOnReadStreamListener(packets::add);
    IapTransport.IapReadTask reader = transport.new IapReadTask();
    // The first frame is 16384 + 8 = 16392 bytes; reads are readBuffer.length bytes each, the last
    // one shorter, and the buffer must hold the whole frame across however many reads it takes
    // before the listener gets it.
    byte[] payload = new byte[16 * 1024];
    Arrays.fill(payload, (byte) 7);
    byte[] a = frame(payload);
    byte[] b = frame("watch".getBytes());
    byte[] stream = new byte[a.length + b.length];
    System.arraycopy(a, 0, stream, 0, a.length);
    System.arraycopy(b, 0, stream, a.length, b.length);
    // As run() does, in reads of the read buffer's full size.
    for (int offset = 0; offset < stream.length; offset += reader.readBuffer.length) {
      reader.buffer.put(stream, offset, Math.min(reader.readBuffer.length, stream.length - offset));
      reader.buffer.flip();
      reader.parseBuffer();
      reader.buffer.compact();
    }
    assertEquals(2, packets.size());
    assertArrayEquals(payload, packets.get(0));
    assertArrayEquals("watch".getBytes(), packets.get(1));
  }

  @Test
  public void theProviderTellsItsServerOfTheLinkAndOfAFailedWrite() {
    List<Boolean> links = new ArrayList<>();
    // Every write throws, so writeRfcomm is expected to fail and return -1.
    BluetoothProvider.init(null, null, new OutputStream() {
      @Override
      public void write(int b) throws IOException {
        throw new IOException("link lost");
      }
    }, new BluetoothServer() {
      @Override
      public void onConnected() {
        links.add(true);
      }

      @Override
      public void onDisconnected() {
        links.add(false);
      }
    });
    BluetoothProvider provider = new BluetoothProvider();
    // This status is expected to report onConnected to the server, and the failed write then
    // onDisconnected, giving true then false in that order.
    provider.onIapConnectionStatus(0x03E8);
    assertEquals(-1, provider.writeRfcomm(new byte[]{1}));
    assertEquals(Arrays.asList(true, false), links);
  }
}
