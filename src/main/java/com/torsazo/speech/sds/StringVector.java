/*
 * Wraps a string vector on the JNI side, with list-style add, get, set and clear plus the sizing
 * calls size, capacity and reserve. Sizes come back as long while indexes are int, so a loop over
 * size() must narrow it to int. The no-argument and count constructors create owned vectors.
 */
package com.torsazo.speech.sds;

public class StringVector {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void add(String x) {
    torsazo_speech_sdsJNI.StringVector_add(swigCPtr, this, x);
  }

  public long capacity() {
    return torsazo_speech_sdsJNI.StringVector_capacity(swigCPtr, this);
  }

  public void clear() {
    torsazo_speech_sdsJNI.StringVector_clear(swigCPtr, this);
  }

  /**
   * Only zeroes the handle for a vector that Value.asStrVec created unowned; a vector from
   * Parameter.getParamKeys or a public constructor is freed through delete_StringVector.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        torsazo_speech_sdsJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Passes the index on as given, with no range check on the Java side.
   */
  public String get(int index) {
    return torsazo_speech_sdsJNI.StringVector_get(swigCPtr, this, index);
  }

  public boolean isEmpty() {
    return torsazo_speech_sdsJNI.StringVector_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    torsazo_speech_sdsJNI.StringVector_reserve(swigCPtr, this, n);
  }

  /**
   * Like get, passes the index and value on without any Java-side check.
   */
  public void set(int index, String val) {
    torsazo_speech_sdsJNI.StringVector_set(swigCPtr, this, index, val);
  }

  public long size() {
    return torsazo_speech_sdsJNI.StringVector_size(swigCPtr, this);
  }

  public StringVector() {
    this(torsazo_speech_sdsJNI.new_StringVector__SWIG_0(), true);
  }

  public StringVector(long n) {
    this(torsazo_speech_sdsJNI.new_StringVector__SWIG_1(n), true);
  }
}
