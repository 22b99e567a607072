/*
 * Serves as the entry point to the SDS layer. makeInstance yields a wrapper, init and setParam
 * configure it with Parameter objects, getService hands out Service wrappers that releaseService
 * takes back, and destroyInstance and cleanUp end its use. Both makeInstance and getService create
 * their wrappers with ownership false, so the delete of those wrappers only drops the handle.
 */
package com.torsazo.speech.sds;

public class SpeechSDS {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public SpeechSDS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static void destroyInstance(SpeechSDS sds) {
    torsazo_speech_sdsJNI.SpeechSDS_DestroyInstance(getCPtr(sds), sds);
  }

  public static long getCPtr(SpeechSDS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns null when the JNI side yields handle 0, so callers must check before use.
   */
  public static SpeechSDS makeInstance() {
    long cPtr = torsazo_speech_sdsJNI.SpeechSDS_MakeInstance();
    return (cPtr == 0) ? null : new SpeechSDS(cPtr, false);
  }

  public boolean cleanUp() {
    return torsazo_speech_sdsJNI.SpeechSDS_CleanUp(swigCPtr, this);
  }

  /**
   * When ownership is false, as makeInstance sets it, this only zeroes the handle. An owned
   * instance instead clears its flag and throws UnsupportedOperationException, leaving the handle
   * set.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns a Parameter owned by the caller, unlike the Service from getService.
   */
  public Parameter getParam(Parameter param) {
    return new Parameter(torsazo_speech_sdsJNI.SpeechSDS_GetParam(swigCPtr, this, Parameter.getCPtr(param), param), true);
  }

  /**
   * Turns handle 0 into null; a non-null Service is not owned, so its delete does not free it.
   */
  public Service getService(String name) {
    long cPtr = torsazo_speech_sdsJNI.SpeechSDS_GetService(swigCPtr, this, name);
    return (cPtr == 0) ? null : new Service(cPtr, false);
  }

  public boolean init(Parameter param) {
    return torsazo_speech_sdsJNI.SpeechSDS_Init(swigCPtr, this, Parameter.getCPtr(param), param);
  }

  public boolean releaseService(Service arg0) {
    return torsazo_speech_sdsJNI.SpeechSDS_ReleaseService(swigCPtr, this, Service.getCPtr(arg0), arg0);
  }

  public boolean setParam(Parameter param) {
    return torsazo_speech_sdsJNI.SpeechSDS_SetParam(swigCPtr, this, Parameter.getCPtr(param), param);
  }
}
