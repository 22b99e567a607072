/*
 * Java side of a native voice event handler. The no-argument constructor creates a native object
 * and connects it back to this instance, so native events arrive through vadJNI's SwigDirector_
 * callbacks and reach any On...Detected overrides a subclass supplies. The ownership methods keep
 * the local flag and the native side in step about who frees the object.
 */
package com.torsazo.be.speech.vad.jni;

public class VoiceEventHandlerInterface {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;
  public VoiceEventHandlerInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VoiceEventHandlerInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The base implementations forward each event into native code with the frame index.
   */
  public void OnShortpauseDetected(int frameIndex) {
    vadJNI.VoiceEventHandlerInterface_OnShortpauseDetected(swigCPtr, this, frameIndex);
  }

  public void OnSilenceDetected(int frameIndex) {
    vadJNI.VoiceEventHandlerInterface_OnSilenceDetected(swigCPtr, this, frameIndex);
  }

  public void OnSpeechDetected(int frameIndex) {
    vadJNI.VoiceEventHandlerInterface_OnSpeechDetected(swigCPtr, this, frameIndex);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        vadJNI.delete_VoiceEventHandlerInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Drops the pointer without freeing native memory, because ownership is cleared before delete
   * runs.
   */
  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Release and take set the local flag and tell native code the same value, so both sides agree
   * on who frees the object.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    vadJNI.VoiceEventHandlerInterface_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    vadJNI.VoiceEventHandlerInterface_change_ownership(this, swigCPtr, true);
  }

  /**
   * The connect call has to follow this(...) because it needs the swigCPtr just stored; it passes
   * the current ownership flag and sets weak_global to true.
   */
  public VoiceEventHandlerInterface() {
    this(vadJNI.new_VoiceEventHandlerInterface(), true);
    vadJNI.VoiceEventHandlerInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
