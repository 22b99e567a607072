/*
 * Wraps a native voice event detector created from a configuration file name. It exposes start and
 * end calls, byte-frame input, three int thresholds and a handler setter, and each one forwards
 * the stored pointer and this wrapper to vadJNI.
 */
package com.torsazo.be.speech.vad.jni;

public class VoiceEventDetector {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;
  public VoiceEventDetector(String configFileName) {
    this(vadJNI.new_VoiceEventDetector(configFileName), true);
  }

  public VoiceEventDetector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing object becomes a null native pointer.
   */
  public static long getCPtr(VoiceEventDetector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void EndProcessing() {
    vadJNI.VoiceEventDetector_EndProcessing(swigCPtr, this);
  }

  public void ProcessSpeechFrameAsByte(byte[] speech_frame, int frame_count) {
    vadJNI.VoiceEventDetector_ProcessSpeechFrameAsByte(swigCPtr, this, speech_frame, frame_count);
  }

  public void SetShortPauseThreshold(int short_pause_threshold) {
    vadJNI.VoiceEventDetector_SetShortPauseThreshold(swigCPtr, this, short_pause_threshold);
  }

  public void SetSilenceThreshold(int silence_threshold) {
    vadJNI.VoiceEventDetector_SetSilenceThreshold(swigCPtr, this, silence_threshold);
  }

  public void SetSpeechThreshold(int speech_threshold) {
    vadJNI.VoiceEventDetector_SetSpeechThreshold(swigCPtr, this, speech_threshold);
  }

  /**
   * Only the handler's pointer and wrapper reach native code; this class keeps no Java field for
   * the handler, so keeping it reachable is left to the caller, and passing null sends pointer 0.
   */
  public void SetVoiceEventHandler(VoiceEventHandlerInterface voice_event_handler) {
    vadJNI.VoiceEventDetector_SetVoiceEventHandler(swigCPtr, this, VoiceEventHandlerInterface.getCPtr(voice_event_handler), voice_event_handler);
  }

  public void StartProcessing() {
    vadJNI.VoiceEventDetector_StartProcessing(swigCPtr, this);
  }

  /**
   * Frees the native detector only if this wrapper owns it, then zeroes the pointer so that a
   * later delete or finalize has no effect.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        vadJNI.delete_VoiceEventDetector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

}
