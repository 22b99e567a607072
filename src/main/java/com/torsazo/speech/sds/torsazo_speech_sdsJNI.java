/*
 * Declares the native functions behind the wrapper classes Buf, CallBackBase, Parameter,
 * SpeechSDS, Service, StringVector and Value. Almost every function takes a native object address
 * as cPtr, mostly alongside the Java object it belongs to. Constructors return a new address, and
 * each delete_ function frees one. The static block runs the module's native setup once, when the
 * class loads. Native code calls back into Java through SwigDirector_CallBackBase_CallBack.
 */
package com.torsazo.speech.sds;

import java.nio.ByteBuffer;

/**
 * Native entry points of the spoken-dialogue service. Each name and signature must match a symbol
 * in the native library.
 */
public class torsazo_speech_sdsJNI {
  /**
   * A Buf is created either empty or over a ByteBuffer and a size. Its address and size can be
   * read and replaced, and delete_Buf frees the native object.
   */
  public static final native long new_Buf__SWIG_0();
  public static final native long new_Buf__SWIG_1(ByteBuffer ptr, int size);
  public static final native void delete_Buf(long cPtr);
  public static final native byte[] Buf_GetAddr(long cPtr, Buf self);
  public static final native int Buf_GetSize(long cPtr, Buf self);
  public static final native void Buf_SetAddr(long cPtr, Buf self, ByteBuffer addr);
  public static final native void Buf_SetSize(long cPtr, Buf self, int size);

  /**
   * CallBackBase_CallBack runs the callback with a Parameter given by address. The other functions
   * here create and free the native callback and link it to its Java object.
   */
  public static final native long new_CallBackBase();
  public static final native void delete_CallBackBase(long cPtr);
  public static final native void CallBackBase_CallBack(long cPtr, CallBackBase self, long param, Parameter paramObj);
  public static final native void CallBackBase_director_connect(CallBackBase self, long cPtr, boolean memOwn, boolean weakGlobal);
  public static final native void CallBackBase_change_ownership(CallBackBase self, long cPtr, boolean takeOrRelease);

  /**
   * Each SetParam overload takes a different value type and is its own native symbol. Buf,
   * CallBackBase, Value and StringVector values are passed as their native address plus the Java
   * object, and GetParam and GetParamKeys return native addresses rather than Java objects.
   */
  public static final native long new_Parameter__SWIG_0();
  public static final native long new_Parameter__SWIG_1(String intent);
  public static final native void delete_Parameter(long cPtr);
  public static final native void Parameter_ClearParam(long cPtr, Parameter self);
  public static final native boolean Parameter_DropParam(long cPtr, Parameter self, String key);
  public static final native String Parameter_GetIntent__SWIG_0(long cPtr, Parameter self);
  public static final native long Parameter_GetParam(long cPtr, Parameter self, String key);
  public static final native long Parameter_GetParamKeys(long cPtr, Parameter self);
  public static final native boolean Parameter_HasParam(long cPtr, Parameter self, String key);
  public static final native void Parameter_SetIntent(long cPtr, Parameter self, String intent);
  public static final native void Parameter_SetParam__SWIG_0(long cPtr, Parameter self, String key, String value);
  public static final native void Parameter_SetParam__SWIG_1(long cPtr, Parameter self, String key, long value, Buf valueObj);
  public static final native void Parameter_SetParam__SWIG_2(long cPtr, Parameter self, String key, short value);
  public static final native void Parameter_SetParam__SWIG_3(long cPtr, Parameter self, String key, int value);
  public static final native void Parameter_SetParam__SWIG_5(long cPtr, Parameter self, String key, float value);
  public static final native void Parameter_SetParam__SWIG_6(long cPtr, Parameter self, String key, double value);
  public static final native void Parameter_SetParam__SWIG_7(long cPtr, Parameter self, String key, long value, CallBackBase valueObj);
  public static final native void Parameter_SetParam__SWIG_8(long cPtr, Parameter self, String key, boolean value);
  public static final native void Parameter_SetParam__SWIG_9(long cPtr, Parameter self, String key, long value, Value valueObj);
  public static final native void Parameter_SetParam__SWIG_10(long cPtr, Parameter self, String key, long value, StringVector valueObj);

  /**
   * SpeechSDS has no new_ function: MakeInstance returns the address of an instance and
   * DestroyInstance ends it. Init, SetParam and GetParam take a Parameter by address. GetService
   * returns the address of a named service, which ReleaseService takes back.
   */
  public static final native long SpeechSDS_MakeInstance();
  public static final native void SpeechSDS_DestroyInstance(long cPtr, SpeechSDS self);
  public static final native boolean SpeechSDS_CleanUp(long cPtr, SpeechSDS self);
  public static final native long SpeechSDS_GetParam(long cPtr, SpeechSDS self, long param, Parameter paramObj);
  public static final native long SpeechSDS_GetService(long cPtr, SpeechSDS self, String name);
  public static final native boolean SpeechSDS_Init(long cPtr, SpeechSDS self, long param, Parameter paramObj);
  public static final native boolean SpeechSDS_ReleaseService(long cPtr, SpeechSDS self, long service, Service serviceObj);
  public static final native boolean SpeechSDS_SetParam(long cPtr, SpeechSDS self, long param, Parameter paramObj);

  public static final native void delete_Service(long cPtr);
  /**
   * Invoke passes a Parameter by address and returns its result as a native address.
   */
  public static final native long Service_Invoke(long cPtr, Service self, long param, Parameter paramObj);

  /**
   * Sizes, capacities and counts travel as longs, while get and set take an int index.
   */
  public static final native long new_StringVector__SWIG_0();
  public static final native long new_StringVector__SWIG_1(long n);
  public static final native void delete_StringVector(long cPtr);
  public static final native void StringVector_add(long cPtr, StringVector self, String x);
  public static final native long StringVector_capacity(long cPtr, StringVector self);
  public static final native void StringVector_clear(long cPtr, StringVector self);
  public static final native String StringVector_get(long cPtr, StringVector self, int index);
  public static final native boolean StringVector_isEmpty(long cPtr, StringVector self);
  public static final native void StringVector_reserve(long cPtr, StringVector self, long n);
  public static final native void StringVector_set(long cPtr, StringVector self, int index, String val);
  public static final native long StringVector_size(long cPtr, StringVector self);

  /**
   * Each Value constructor takes a key plus one typed value, or copies another Value by address.
   * GetType returns an int code, and each As function reads the value back as one type.
   */
  public static final native long new_Value__SWIG_0();
  public static final native long new_Value__SWIG_1(long cPtr, Value value);
  public static final native long new_Value__SWIG_2(String key);
  public static final native long new_Value__SWIG_3(String key, String value);
  public static final native long new_Value__SWIG_4(String key, long value, Buf valueObj);
  public static final native long new_Value__SWIG_5(String key, short value);
  public static final native long new_Value__SWIG_6(String key, int value);
  public static final native long new_Value__SWIG_8(String key, float value);
  public static final native long new_Value__SWIG_9(String key, double value);
  public static final native long new_Value__SWIG_10(String key, long value, CallBackBase valueObj);
  public static final native long new_Value__SWIG_11(String key, boolean value);
  public static final native long new_Value__SWIG_12(String key, long value, StringVector valueObj);
  public static final native void delete_Value(long cPtr);
  public static final native String Value_GetKey(long cPtr, Value self);
  public static final native int Value_GetType(long cPtr, Value self);
  public static final native boolean Value_AsBool(long cPtr, Value self);
  public static final native long Value_AsBuf(long cPtr, Value self);
  public static final native long Value_AsCallBack(long cPtr, Value self);
  public static final native double Value_AsDouble(long cPtr, Value self);
  public static final native int Value_AsInt(long cPtr, Value self);
  public static final native long Value_AsStrVec(long cPtr, Value self);
  public static final native String Value_AsString(long cPtr, Value self);

  /**
   * Called from native code: the virtual call reaches the Java override of CallBackBase.callback.
   */
  public static void SwigDirector_CallBackBase_CallBack(CallBackBase self, long param) {
    // Runs on whatever thread the native code calls from, so the Java override must cope with
    // being called off the main thread.
    self.callback(new Parameter(param, false));
  }

  private static final native void swig_module_init();

  static {
    // Runs once, at class load, before any other function here can be used. The native library has
    // to be loaded already; otherwise the first use fails with UnsatisfiedLinkError and later uses
    // of the class fail too.
    swig_module_init();
  }
}
