/*
 * Holds a native synthesis handle with no operations of its own: the no-argument constructor
 * creates and owns one, and delete, also run from finalize, frees it at most once.
 */
package com.torsazo.be.speech.tts.jni;

public class SynthesisSystem {
  public long nativeHandle;
  public boolean ownsNative;
  public SynthesisSystem() {
    this(ttsJNI.new_SynthesisSystem(), true);
  }

  public SynthesisSystem(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        ttsJNI.delete_SynthesisSystem(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

}
