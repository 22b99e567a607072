/*
 * Wraps a service handle such as the ones SpeechSDS.getService returns; invoke sends a Parameter
 * by handle and wraps the reply as a new owned Parameter, which its own delete or finalize frees.
 */
package com.torsazo.speech.sds;

public class Service {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public Service(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Service obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        torsazo_speech_sdsJNI.delete_Service(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public Parameter invoke(Parameter param) {
    return new Parameter(torsazo_speech_sdsJNI.Service_Invoke(swigCPtr, this, Parameter.getCPtr(param), param), true);
  }
}
