/*
 * Native recognition model loaded from a byte buffer, which hands out recognizers bound to it.
 * createRecognizer returns null when native code returns pointer 0, and otherwise a non-owning
 * OnlineRecognizer.
 */
package com.torsazo.be.speech.recognizer.jni;

public class RecognizerModel {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public RecognizerModel(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(RecognizerModel obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public OnlineRecognizer createRecognizer() {
    long cPtr = recognizerJNI.RecognizerModel_createRecognizer(swigCPtr, this);
    return (cPtr == 0) ? null : new OnlineRecognizer(cPtr, false);
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        recognizerJNI.delete_RecognizerModel(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Passes the recognizer's pointer back to native code; a null recognizer sends 0.
   */
  public void deleteRecognizer(OnlineRecognizer recognizer) {
    recognizerJNI.RecognizerModel_deleteRecognizer(swigCPtr, this, OnlineRecognizer.getCPtr(recognizer), recognizer);
  }

  public void finalize() {
    delete();
  }

  /**
   * The buffer size is passed separately from the array, and the resulting model is owned by this
   * wrapper.
   */
  public RecognizerModel(byte[] model_buffer, int model_buffer_size) {
    this(recognizerJNI.new_RecognizerModel(model_buffer, model_buffer_size), true);
  }

}
