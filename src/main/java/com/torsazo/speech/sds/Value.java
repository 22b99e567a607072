/*
 * Wraps one keyed, typed entry. The constructors pair a key with a string, Buf, number, boolean,
 * callback or string vector, getType reports which kind the entry holds, and the asX accessors
 * read it back. Type is an int-backed constant class, and getType turns the JNI integer back into
 * a constant through swigToEnum. Ownership of the objects the accessors return differs per method,
 * so whether their delete frees anything depends on which accessor made them.
 */
package com.torsazo.speech.sds;

public class Value {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public Value(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Value obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public String GetKey() {
    return torsazo_speech_sdsJNI.Value_GetKey(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        torsazo_speech_sdsJNI.delete_Value(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean asBool() {
    return torsazo_speech_sdsJNI.Value_AsBool(swigCPtr, this);
  }

  /**
   * Returns an owned Buf, so its delete or finalize calls delete_Buf; by contrast, asStrVec
   * returns an unowned vector.
   */
  public Buf asBuf() {
    return new Buf(torsazo_speech_sdsJNI.Value_AsBuf(swigCPtr, this), true);
  }

  /**
   * Turns handle 0 into null; otherwise the CallBackBase is unowned, so its delete only zeroes the
   * handle.
   */
  public CallBackBase asCallBack() {
    long cPtr = torsazo_speech_sdsJNI.Value_AsCallBack(swigCPtr, this);
    return (cPtr == 0) ? null : new CallBackBase(cPtr, false);
  }

  public double asDouble() {
    return torsazo_speech_sdsJNI.Value_AsDouble(swigCPtr, this);
  }

  public int asInt() {
    return torsazo_speech_sdsJNI.Value_AsInt(swigCPtr, this);
  }

  public StringVector asStrVec() {
    return new StringVector(torsazo_speech_sdsJNI.Value_AsStrVec(swigCPtr, this), false);
  }

  public String asString() {
    return torsazo_speech_sdsJNI.Value_AsString(swigCPtr, this);
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Throws IllegalArgumentException from swigToEnum if the JNI side returns an integer that
   * matches no declared constant.
   */
  public Value.Type getType() {
    return Type.swigToEnum(torsazo_speech_sdsJNI.Value_GetType(swigCPtr, this));
  }

  public Value() {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_0(), true);
  }

  public Value(String key) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_2(key), true);
  }

  public Value(String key, String value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_3(key, value), true);
  }

  public Value(String key, Buf value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_4(key, Buf.getCPtr(value), value), true);
  }

  /**
   * As with Parameter.setParam, a long argument has no constructor of its own and widens to the
   * float form.
   */
  public Value(String key, short value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_5(key, value), true);
  }

  public Value(String key, int value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_6(key, value), true);
  }

  public Value(String key, float value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_8(key, value), true);
  }

  public Value(String key, double value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_9(key, value), true);
  }

  public Value(String key, CallBackBase value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_10(key, CallBackBase.getCPtr(value), value), true);
  }

  public Value(String key, boolean value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_11(key, value), true);
  }

  public Value(String key, StringVector value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_12(key, StringVector.getCPtr(value), value), true);
  }

  /**
   * Builds a new owned Value from another Value's handle; a null source is passed as handle 0.
   */
  public Value(Value value) {
    this(torsazo_speech_sdsJNI.new_Value__SWIG_1(Value.getCPtr(value), value), true);
  }

  /**
   * Each constant takes its swigValue from swigNext in declaration order, kUndefined 0 through
   * kHandle 8, and swigValues lists them in the same order, so each constant sits at the index
   * equal to its value.
   */
  public final static class Type {
    public final static Type kUndefined = new Type("kUndefined");
    public final static Type kString = new Type("kString");
    public final static Type kBuf = new Type("kBuf");
    public final static Type kInt = new Type("kInt");
    public final static Type kDouble = new Type("kDouble");
    public final static Type kCallBack = new Type("kCallBack");
    public final static Type kBool = new Type("kBool");
    public final static Type kStrVec = new Type("kStrVec");
    public final static Type kHandle = new Type("kHandle");

    public final int swigValue() {
      return swigValue;
    }

    @Override
    public String toString() {
      return swigName;
    }

    /**
     * Tries the direct index first: for 3, swigValues[3] is kInt with value 3 and is returned at
     * once. It scans every constant only when the index is out of range or holds a different
     * value, and a value that matches none, such as 9 or -1, throws IllegalArgumentException.
     */
    public static Type swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Type.class + " with value " + swigValue);
    }

    /**
     * Takes the current swigNext and advances it on each construction, which numbers the constants
     * above.
     */
    public Type(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    public final int swigValue;
    public final String swigName;
    public static int swigNext = 0;
    public static Type[] swigValues = { kUndefined, kString, kBuf, kInt, kDouble, kCallBack, kBool, kStrVec, kHandle };
  }
}
