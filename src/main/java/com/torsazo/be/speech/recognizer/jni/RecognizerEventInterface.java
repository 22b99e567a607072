/*
 * Callback type for recognizer events, registered with OnlineRecognizer.SetRecognizerEventHandler.
 * The no-argument constructor creates a native object and then links it to this Java instance
 * through director_connect. The base event methods forward to the native implementations. The
 * ownership methods switch who frees the native side, both in the swigCMemOwn flag and through
 * change_ownership.
 */
package com.torsazo.be.speech.recognizer.jni;

public class RecognizerEventInterface {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public RecognizerEventInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(RecognizerEventInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void OnPartialResult(String arg0, String arg1) {
    recognizerJNI.RecognizerEventInterface_OnPartialResult(swigCPtr, this, arg0, arg1);
  }

  public void OnShortPauseDetected(int silence_frame_num, String recognized_text) {
    recognizerJNI.RecognizerEventInterface_OnShortPauseDetected(swigCPtr, this, silence_frame_num, recognized_text);
  }

  public void OnSilenceDetected(int silence_frame_num, String recognized_text) {
    recognizerJNI.RecognizerEventInterface_OnSilenceDetected(swigCPtr, this, silence_frame_num, recognized_text);
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        recognizerJNI.delete_RecognizerEventInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  /**
   * Clearing ownership before delete means the native object is not freed here; only the pointer
   * is zeroed.
   */
  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * After this, delete and finalize no longer free the native object, and change_ownership reports
   * the switch to native code.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    recognizerJNI.RecognizerEventInterface_change_ownership(this, swigCPtr, false);
  }

  /**
   * After this, delete or finalize on this wrapper frees the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    recognizerJNI.RecognizerEventInterface_change_ownership(this, swigCPtr, true);
  }

  /**
   * Connecting must come after this(...), because it needs the swigCPtr and swigCMemOwn that call
   * sets.
   */
  public RecognizerEventInterface() {
    this(recognizerJNI.new_RecognizerEventInterface(), true);
    recognizerJNI.RecognizerEventInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
