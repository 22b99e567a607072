/*
 * Wraps a callback object behind torsazo_speech_sdsJNI, using the same handle-and-ownership scheme
 * as the other wrappers in this package. The callback method forwards a Parameter by its handle,
 * sending handle 0 for null.
 */
package com.torsazo.speech.sds;

public class CallBackBase {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public CallBackBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CallBackBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void callback(Parameter param) {
    torsazo_speech_sdsJNI.CallBackBase_CallBack(swigCPtr, this, Parameter.getCPtr(param), param);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        torsazo_speech_sdsJNI.delete_CallBackBase(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Clears the Java-side flag, so delete stops freeing the object, and reports the change to
   * CallBackBase_change_ownership.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    torsazo_speech_sdsJNI.CallBackBase_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    torsazo_speech_sdsJNI.CallBackBase_change_ownership(this, swigCPtr, true);
  }

  /**
   * Once the owned handle exists, passes this object, its handle and its ownership flag to
   * CallBackBase_director_connect.
   */
  public CallBackBase() {
    this(torsazo_speech_sdsJNI.new_CallBackBase(), true);
    torsazo_speech_sdsJNI.CallBackBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
}
