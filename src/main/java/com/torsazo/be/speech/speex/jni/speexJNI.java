/*
 * Declares native functions that are bound to the library by name, so renaming a method or
 * changing its parameters breaks the link. Each object is handled through a long handle: a new_
 * function returns it, the other calls take it as their first argument, and the matching delete_
 * function releases it.
 */
package com.torsazo.be.speech.speex.jni;

/**
 * Native entry points of the Speex codec and resampler. Each name and signature must match a
 * symbol in the native library.
 */
public class speexJNI {
  public static final native long new_SpeexResampler(int channelCount, int quality);

  /**
   * The handle must come from new_SpeexResampler and must not have been passed to
   * delete_SpeexResampler.
   */
  public static final native int SpeexResampler_Resample__SWIG_1(long handle, SpeexResampler self, byte[] in, int framesIn, byte[] out, int framesOut, int channel);

  public static final native void delete_SpeexResampler(long handle);

  public static final native long new_SpeexWrapper(int bandMode, int compressionLevel, int config);

  /**
   * Decoded samples go into outData, so the array must be large enough for one output frame.
   */
  public static final native int SpeexWrapper_Decode(long handle, SpeexWrapper self, byte[] inData, int inDataSize, short[] outData);

  public static final native int SpeexWrapper_Encode__SWIG_1(long handle, SpeexWrapper self, byte[] in, byte[] out, int frames, int framesSize);

  public static final native int SpeexWrapper_GetInputFrameSize(long handle, SpeexWrapper self);

  public static final native int SpeexWrapper_GetOutputFrameSize(long handle, SpeexWrapper self);

  public static final native void delete_SpeexWrapper(long handle);
}
