/*
 * Wraps a native Speex codec handle: encode and decode pass caller buffers straight to native
 * code, and the two getters report the native input and output frame sizes. Enum arguments and the
 * decode status cross JNI as ints, converted with swigValue and swigToEnum.
 */
package com.torsazo.be.speech.speex.jni;

import app.core.SpeexBandMode;
import app.core.SpeexDecodeStatus;
import app.core.SpeexConfig;

public class SpeexWrapper {
  public long nativeHandle;
  public boolean ownsNative;
  public SpeexWrapper(SpeexBandMode bandMode, int compressionLevel, SpeexConfig config) {
    this(speexJNI.new_SpeexWrapper(bandMode.swigValue(), compressionLevel, config.swigValue()), true);
  }

  public SpeexWrapper(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  public SpeexDecodeStatus decode(byte[] inData, int inDataSize, short[] outData) {
    // The native int result is mapped back to a SpeexDecodeStatus before it is returned.
    return SpeexDecodeStatus.swigToEnum(speexJNI.SpeexWrapper_Decode(nativeHandle, this, inData, inDataSize, outData));
  }

  public int encode(byte[] in, byte[] out, int frames, int framesSize) {
    return speexJNI.SpeexWrapper_Encode__SWIG_1(nativeHandle, this, in, out, frames, framesSize);
  }

  public int getInputFrameSize() {
    return speexJNI.SpeexWrapper_GetInputFrameSize(nativeHandle, this);
  }

  public int getOutputFrameSize() {
    return speexJNI.SpeexWrapper_GetOutputFrameSize(nativeHandle, this);
  }

  /**
   * Only an owning wrapper frees the native codec, while a non-owning one just drops the handle;
   * both end with nativeHandle 0, so later calls do nothing.
   */
  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        speexJNI.delete_SpeexWrapper(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

}
