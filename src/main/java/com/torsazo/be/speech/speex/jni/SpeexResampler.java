/*
 * Wraps a native resampler: one constructor creates and owns it, the other adopts an existing
 * handle, and resample forwards byte buffers, frame counts and a channel.
 */
package com.torsazo.be.speech.speex.jni;

public class SpeexResampler {
  public long nativeHandle;
  public boolean ownsNative;
  public SpeexResampler(int channelCount, int quality) {
    this(speexJNI.new_SpeexResampler(channelCount, quality), true);
  }

  public SpeexResampler(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  public int resample(byte[] in, int framesIn, byte[] out, int framesOut, int channel) {
    return speexJNI.SpeexResampler_Resample__SWIG_1(nativeHandle, this, in, framesIn, out, framesOut, channel);
  }

  /**
   * Clearing the flag and zeroing the handle make repeated calls, including from finalize, free
   * nothing.
   */
  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        speexJNI.delete_SpeexResampler(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

}
