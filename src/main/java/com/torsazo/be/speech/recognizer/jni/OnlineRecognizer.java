/*
 * Java handle to a native streaming recognizer; every method forwards to recognizerJNI with the
 * stored pointer. Instances come from the no-argument constructor, which owns the native object,
 * or from RecognizerModel.createRecognizer, which does not. For a non-owning instance, delete only
 * clears the pointer, and RecognizerModel.deleteRecognizer is the call that hands it back to
 * native code. Audio goes in through ReceiveFrames or ReceiveFramesAsShort, and results come out
 * as strings from FinishDecoding and the partial-result getters.
 */
package com.torsazo.be.speech.recognizer.jni;

public class OnlineRecognizer {
  private long swigCPtr;
  public boolean swigCMemOwn;

  /**
   * cMemoryOwn decides whether delete and finalize free the native recognizer or merely forget the
   * pointer.
   */
  public OnlineRecognizer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(OnlineRecognizer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void CancelDecoding() {
    recognizerJNI.OnlineRecognizer_CancelDecoding(swigCPtr, this);
  }

  public void DisableSilenceDetection() {
    recognizerJNI.OnlineRecognizer_DisableSilenceDetection(swigCPtr, this);
  }

  public void EnableConfidence() {
    recognizerJNI.OnlineRecognizer_EnableConfidence(swigCPtr, this);
  }

  public void EnableDictation() {
    recognizerJNI.OnlineRecognizer_EnableDictation(swigCPtr, this);
  }

  public void EnableEndlessStreaming() {
    recognizerJNI.OnlineRecognizer_EnableEndlessStreaming(swigCPtr, this);
  }

  public void EnableIOSSilencePenalty() {
    recognizerJNI.OnlineRecognizer_EnableIOSSilencePenalty(swigCPtr, this);
  }

  /**
   * Returns the native side's result string directly; no Java-side state changes.
   */
  public String FinishDecoding() {
    return recognizerJNI.OnlineRecognizer_FinishDecoding(swigCPtr, this);
  }

  public float GetConfidenceScore() {
    return recognizerJNI.OnlineRecognizer_GetConfidenceScore(swigCPtr, this);
  }

  public int GetEndOfSpeechFrame() {
    return recognizerJNI.OnlineRecognizer_GetEndOfSpeechFrame(swigCPtr, this);
  }

  public String GetFixedPartialResult() {
    return recognizerJNI.OnlineRecognizer_GetFixedPartialResult(swigCPtr, this);
  }

  public String GetPartialResult() {
    return recognizerJNI.OnlineRecognizer_GetPartialResult(swigCPtr, this);
  }

  public void InterruptDecoding() {
    recognizerJNI.OnlineRecognizer_InterruptDecoding(swigCPtr, this);
  }

  public boolean IsEndOfUtterance() {
    return recognizerJNI.OnlineRecognizer_IsEndOfUtterance(swigCPtr, this);
  }

  public boolean IsFakePartialResult() {
    return recognizerJNI.OnlineRecognizer_IsFakePartialResult(swigCPtr, this);
  }

  public void NeedCancelDecoding() {
    recognizerJNI.OnlineRecognizer_NeedCancelDecoding(swigCPtr, this);
  }

  /**
   * Audio arrives as bytes here and as 16-bit samples in ReceiveFramesAsShort; the count travels
   * separately from the array length.
   */
  public void ReceiveFrames(byte[] frames, int frame_num) {
    recognizerJNI.OnlineRecognizer_ReceiveFrames(swigCPtr, this, frames, frame_num);
  }

  public void ReceiveFramesAsShort(short[] frames, int frame_num) {
    recognizerJNI.OnlineRecognizer_ReceiveFramesAsShort(swigCPtr, this, frames, frame_num);
  }

  public void SetBatchSize(int batch_bytes) {
    recognizerJNI.OnlineRecognizer_SetBatchSize(swigCPtr, this, batch_bytes);
  }

  /**
   * Both the handler's pointer and the Java object are passed; a null handler sends pointer 0.
   */
  public void SetRecognizerEventHandler(RecognizerEventInterface handler) {
    recognizerJNI.OnlineRecognizer_SetRecognizerEventHandler(swigCPtr, this, RecognizerEventInterface.getCPtr(handler), handler);
  }

  public void StartDecoding() {
    recognizerJNI.OnlineRecognizer_StartDecoding(swigCPtr, this);
  }

  /**
   * Synchronized, and the pointer is zeroed after the first call, so a second delete or the later
   * finalize does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        recognizerJNI.delete_OnlineRecognizer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public double get_process_time() {
    return recognizerJNI.OnlineRecognizer_get_process_time(swigCPtr, this);
  }

  /**
   * The recognizer created here is owned by this wrapper, unlike those returned by
   * RecognizerModel.createRecognizer.
   */
  public OnlineRecognizer() {
    this(recognizerJNI.new_OnlineRecognizer(), true);
  }

}
