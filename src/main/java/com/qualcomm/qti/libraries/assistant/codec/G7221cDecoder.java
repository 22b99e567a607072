/*
 * Decodes frames of codec type 2 through a native library, and detects duplicated or lost frames
 * from an 8-bit index carried in each frame's 4-byte header. updateParams must succeed first: it
 * parses and validates the config, loads the library once, derives the frame size from the bit
 * rate and configures the native side. For each frame, checkFrame compares the header index
 * against the index decode expects next. decode then advances that expectation. reset also needs
 * params already set, and it silences the warning for the first failed decode that follows.
 */
package com.qualcomm.qti.libraries.assistant.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.core.AudioDecoder;
import app.core.FileHashing;
import app.core.Logger;

public class G7221cDecoder implements AudioDecoder {
  /**
   * Set by reset and cleared after the next decode, so a decode failure right after a reset is not
   * logged.
   */
  public boolean resetPending;
  public boolean libraryLoaded = false;
  public Params params = null;
  public int frameSize = 54;
  public int lastIndex = 0;
  /**
   * Next index decode expects, kept in 0..255 by the mask in decode; checkFrame measures loss
   * against it.
   */
  public int expectedIndex = 1;

  @Override
  public void open() {
  }

  @Override
  public void reset() {
    resetPending = true;
    expectedIndex = 1;
    // Dereferences params, so a successful updateParams must come before any reset.
    updateParamsNative(params.bitRate, params.bandWidth);
  }

  @Override
  public void close() {
  }

  @Override
  public byte[] decode(byte[] data) {
    int index = getFrameIndex(data);
    Logger.debug("G7221cDecoder", "decode data, header: %s, index: %s", FileHashing.toHexRange(data, 0, 4), index);
    byte[] decodeData = decodeNative(data);
    if (decodeData == null) {
      if (!resetPending) {
        Logger.warn("G7221cDecoder", "Failed to decode data: %s", FileHashing.toHex(data));
      }
    }
    resetPending = false;
    // Wraps after 255: index 255 makes the next expected index 0.
    expectedIndex = (index + 1) & 0xff;
    return decodeData;
  }

  @Override
  public boolean updateParams(byte[] cfg) {
    Params params = Params.fromBytes(cfg);
    Logger.debug("G7221cDecoder", "updateParams: %s", params);
    if (!params.isValid()) {
      return false;
    }
    // The native library is loaded before the first native call and only once per instance.
    if (!libraryLoaded) {
      System.loadLibrary("g7221c");
      libraryLoaded = true;
    }
    this.params = params;
    // Integer math, e.g. bitRate 24 gives 24000/8 = 3000, /50 = 60, +4 = 64 bytes.
    this.frameSize = params.bitRate * 1000 / 8 / 50 + 4; // 50 is the frame counts per second, 4 is for the header
    Logger.debug("G7221cDecoder", "frameSize: %d", this.frameSize);
    return updateParamsNative(params.bitRate, params.bandWidth);
  }

  @Override
  public int getFrameSize() {
    return frameSize;
  }

  @Override
  public int getCodecType() {
    return 2;
  }

  @Override
  public void checkFrame(byte[] data, FrameInfo frameInfo) {
    frameInfo.reset();
    int index = getFrameIndex(data);
    // Only an index equal to the previous frame's counts as a duplicate, so a repeat is still
    // checked for a gap below.
    if (index == lastIndex) {
      Logger.warn("G7221cDecoder", "duplicate frames found, first index: %d, packetSize: %d", index, data.length);
      frameInfo.duplicated = true;
    }
    lastIndex = index;
    // The mask makes the gap wrap: expected 254 and index 2 give (2 - 254) & 0xff = 4 lost frames,
    // while an index behind the expected one gives 128..255 and is logged, not counted.
    int gap = (index - expectedIndex) & 0xff;
    if (gap > 0 && gap < 128) {
      frameInfo.lossCount = gap;
    } else if (gap != 0) {
      Logger.warn("G7221cDecoder", "Out of control! expected index=%d, incoming index=%d", expectedIndex, index);
    }
  }

  /**
   * Needs at least 4 bytes; the 8-bit index is the low 6 bits of byte 2 shifted up by 2, plus the
   * top 2 bits of byte 3, e.g. 0x05 and 0x80 give 20 | 2 = 22.
   */
  public static int getFrameIndex(byte[] raw) {
    int low = (raw[3] >> 6) & 0x03;
    int index = raw[2];
    int high = (index << 2) & 0xff;
    return high | low;
  }

  public native byte[] decodeNative(byte[] data);

  public native boolean updateParamsNative(byte codeRate, byte payloadType);

  public static class Params {
    public byte channel;
    public byte bitRate;
    public byte sampleRate;
    public byte bandWidth;
    public short sampleNum;
    public byte format;
    public byte reserved;

    /**
     * Reads 8 little-endian bytes in field order, with sampleNum as the short at offset 4; a
     * shorter array throws BufferUnderflowException.
     */
    public static Params fromBytes(byte[] cfg) {
      ByteBuffer buffer = ByteBuffer.wrap(cfg).order(ByteOrder.LITTLE_ENDIAN);
      Params params = new Params();
      params.channel = buffer.get();
      params.bitRate = buffer.get();
      params.sampleRate = buffer.get();
      params.bandWidth = buffer.get();
      params.sampleNum = buffer.getShort();
      params.format = buffer.get();
      params.reserved = buffer.get();
      return params;
    }

    public boolean isValid() {
      if (this.channel != 0 && this.channel != 1) {
        Logger.error("G7221cDecoder", "unsupported channel: %d", this.channel);
        return false;
      }
      if (this.sampleRate != 0 && this.sampleRate != 1) {
        Logger.error("G7221cDecoder", "unsupported sampleRate: %d", this.sampleRate);
        return false;
      }
      if (this.bandWidth != 0 && this.bandWidth != 1) {
        Logger.error("G7221cDecoder", "unsupported bandWidth: %d", this.bandWidth);
        return false;
      }
      if (this.format != 0 && this.format != 1) {
        Logger.error("G7221cDecoder", "unsupported format: %d", this.format);
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      return "Params[" +
          "channel=" + channel +
          ", bitRate=" + bitRate +
          ", sampleRate=" + sampleRate +
          ", bandWidth=" + bandWidth +
          ", sampleNum=" + sampleNum +
          ", format=" + format +
          ", reserved=" + reserved +
          ']';
    }
  }
}
