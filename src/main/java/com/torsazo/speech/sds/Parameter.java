/*
 * Wraps a parameter set addressed by the handle swigCPtr: an intent string plus keyed values that
 * are written through typed setParam overloads and read back as Value objects. Arguments such as
 * Buf, Value, StringVector and CallBackBase are sent by handle together with the Java object.
 * Whether a result is owned differs by method, and that decides what its delete will free.
 */
package com.torsazo.speech.sds;

public class Parameter {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public Parameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets callers pass null: the handle becomes 0 instead of a NullPointerException being thrown.
   */
  public static long getCPtr(Parameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void clearParam() {
    torsazo_speech_sdsJNI.Parameter_ClearParam(swigCPtr, this);
  }

  /**
   * Clears the ownership flag before delete_Parameter runs and zeroes the handle afterwards, so
   * repeated calls and the later finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        torsazo_speech_sdsJNI.delete_Parameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean dropParam(String key) {
    return torsazo_speech_sdsJNI.Parameter_DropParam(swigCPtr, this, key);
  }

  @Override
  public void finalize() {
    delete();
  }

  public String getIntent() {
    return torsazo_speech_sdsJNI.Parameter_GetIntent__SWIG_0(swigCPtr, this);
  }

  /**
   * Creates the Value with ownership false, so deleting or finalizing it never calls delete_Value.
   */
  public Value getParam(String key) {
    return new Value(torsazo_speech_sdsJNI.Parameter_GetParam(swigCPtr, this, key), false);
  }

  /**
   * Unlike getParam, returns an owned key list, so its delete frees it.
   */
  public StringVector getParamKeys() {
    return new StringVector(torsazo_speech_sdsJNI.Parameter_GetParamKeys(swigCPtr, this), true);
  }

  public boolean hasParam(String key) {
    return torsazo_speech_sdsJNI.Parameter_HasParam(swigCPtr, this, key);
  }

  public void setIntent(String intent) {
    torsazo_speech_sdsJNI.Parameter_SetIntent(swigCPtr, this, intent);
  }

  /**
   * Each Java type routes to its own JNI entry point: a literal 5 picks the int form and 5.0 the
   * double form, while a short needs a cast. A long argument has no overload of its own and widens
   * to the float form, which loses precision above 2^24.
   */
  public void setParam(String arg0, String arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_0(swigCPtr, this, arg0, arg1);
  }

  /**
   * Sends both the buffer's handle and the Buf object; a null Buf is sent as handle 0.
   */
  public void setParam(String arg0, Buf arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_1(swigCPtr, this, arg0, Buf.getCPtr(arg1), arg1);
  }

  public void setParam(String arg0, short arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_2(swigCPtr, this, arg0, arg1);
  }

  public void setParam(String arg0, int arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_3(swigCPtr, this, arg0, arg1);
  }

  public void setParam(String arg0, float arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_5(swigCPtr, this, arg0, arg1);
  }

  public void setParam(String arg0, double arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_6(swigCPtr, this, arg0, arg1);
  }

  public void setParam(String arg0, CallBackBase arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_7(
        swigCPtr, this, arg0, CallBackBase.getCPtr(arg1), arg1);
  }

  public void setParam(String arg0, boolean arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_8(swigCPtr, this, arg0, arg1);
  }

  public void setParam(String arg0, Value arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_9(swigCPtr, this, arg0, Value.getCPtr(arg1), arg1);
  }

  public void setParam(String arg0, StringVector arg1) {
    torsazo_speech_sdsJNI.Parameter_SetParam__SWIG_10(
        swigCPtr, this, arg0, StringVector.getCPtr(arg1), arg1);
  }

  /**
   * Both constructors create an owned parameter set; the String form also sets its intent.
   */
  public Parameter() {
    this(torsazo_speech_sdsJNI.new_Parameter__SWIG_0(), true);
  }

  public Parameter(String intent) {
    this(torsazo_speech_sdsJNI.new_Parameter__SWIG_1(intent), true);
  }
}
