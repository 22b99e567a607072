/*
 * Decodes frames of codec type 1 through a native library, loaded when the class initializes. open
 * creates a native handle that decode and close pass back. The frame size is fixed at 64, and
 * config updates are accepted without change. checkFrame flags a frame whose bytes equal the
 * previous frame's.
 */
package com.qualcomm.qti.libraries.assistant.codec;

import java.util.Arrays;

import app.core.AudioDecoder;
import app.core.FileHashing;
import app.core.Logger;

public class SbcDecoder implements AudioDecoder {
  public long handle;
  public byte[] lastFrame;

  @Override
  public void close() {
    // A handle of 0 is never passed to closeNative; the field keeps its value after closing.
    if (handle != 0L) {
      Logger.debug("SbcDecoder", "close: 0x%x", handle);
      closeNative(handle);
    }
  }

  @Override public void open() {
    handle = openNative();
    Logger.debug("SbcDecoder", "open, result: 0x%x", handle);
  }

  @Override
  public void reset() {}

  @Override public byte[] decode(byte[] data) {
    return decodeNative(handle, data);
  }

  @Override public boolean updateParams(byte[] cfg) {
    return true;
  }

  @Override public int getFrameSize() {
    return 64;
  }

  @Override
  public int getCodecType() {
    return 1;
  }

  @Override
  public void checkFrame(byte[] data, FrameInfo frameInfo) {
    frameInfo.reset();
    // Compares whole contents, not just the header; the first frame has nothing to match.
    if (lastFrame != null && Arrays.equals(data, lastFrame)) {
      Logger.warn("SbcDecoder", "duplicated frames, head bytes: %s, size: %d",
          FileHashing.toHexRange(data, 0, 8), data.length);
      frameInfo.duplicated = true;
    }
    // Keeps a reference to the caller's array, so the next comparison sees any later writes to it.
    lastFrame = data;
  }

  public native long openNative();

  public native byte[] decodeNative(long handle, byte[] data);

  public native void closeNative(long handle);

  static {
    System.loadLibrary("SbcLibWrapper");
  }
}
