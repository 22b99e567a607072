/*
 * Declares native functions for logging, model and dictionary paths, engine flags and speech
 * speed, plus the creation and release of a synthesis system. Java code binds to the library by
 * method name and parameter types, so renaming any of them breaks the call.
 */
package com.torsazo.be.speech.tts.jni;

/**
 * Native entry points of the offline TTS engine. Each name and signature must match a symbol in
 * the native library.
 */
public class ttsJNI {
  public static final native void InitLogging(String logDir, String name);

  public static final native void SetLogLevel(int level);

  public static final native void SetMandarinSegmenterHmmDictPath(String path);

  public static final native void SetMandarinSegmenterUserDictPath(String path);

  public static final native void SetMandarinHTSModelPath(String path);

  public static final native void SetEnglishHTSModelPath(String path);

  public static final native void SetResourceProto(String path);

  public static final native void SetUseCrfModelForPosFlag(boolean flag);

  public static final native void SetUsePosModuleFlag(boolean flag);

  public static final native void SetLoadDartsFromFileFlag(boolean flag);

  public static final native void SetSpeedFlag(double speed);

  /**
   * Returns a long handle to a native synthesis system, which is released by passing it to
   * delete_SynthesisSystem.
   */
  public static final native long new_SynthesisSystem();

  public static final native void delete_SynthesisSystem(long handle);
}
