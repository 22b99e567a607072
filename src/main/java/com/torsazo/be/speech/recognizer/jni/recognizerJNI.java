/*
 * Declares the static native entry points for a speech recognizer, a grammar compiler and two
 * container types, plus the Java methods that native code calls back into. Each instance operation
 * takes a raw native pointer followed by its Java wrapper object, so callers supply both a stored
 * handle and the wrapper itself. Objects come from the new_ functions and are released by the
 * matching delete_ function. An OnlineRecognizer can also be obtained from
 * RecognizerModel_createRecognizer and returned through RecognizerModel_deleteRecognizer. Events
 * travel the other way: native code invokes the static SwigDirector_ methods at the bottom, which
 * dispatch to a RecognizerEventInterface object.
 */
package com.torsazo.be.speech.recognizer.jni;

public class recognizerJNI {
  /**
   * Builds a native model from a byte array and an int and returns its pointer as a long; each
   * pointer obtained here is meant to reach delete_RecognizerModel once.
   */
  public final static native long new_RecognizerModel(byte[] jarg1, int jarg2);
  public final static native void delete_RecognizerModel(long jarg1);
  public final static native long RecognizerModel_createRecognizer(long jarg1, RecognizerModel jarg1_);
  /**
   * Receives the model and the recognizer, each as a pointer plus wrapper, which is the same pair
   * that RecognizerModel_createRecognizer works with.
   */
  public final static native void RecognizerModel_deleteRecognizer(long jarg1, RecognizerModel jarg1_, long jarg2, OnlineRecognizer jarg2_);
  public final static native long new_OnlineRecognizer();
  public final static native void delete_OnlineRecognizer(long jarg1);
  /**
   * Registers a RecognizerEventInterface by native pointer and wrapper; events it receives reach
   * Java through the SwigDirector_ callbacks at the end of this class.
   */
  public final static native void OnlineRecognizer_SetRecognizerEventHandler(long jarg1, OnlineRecognizer jarg1_, long jarg2, RecognizerEventInterface jarg2_);
  public final static native int OnlineRecognizer_GetEndOfSpeechFrame(long jarg1, OnlineRecognizer jarg1_);
  public final static native void OnlineRecognizer_StartDecoding(long jarg1, OnlineRecognizer jarg1_);
  /**
   * The two ReceiveFrames variants take audio either as a byte array or as a short array, each
   * with an int count, so callers holding short data need not convert it to bytes first.
   */
  public final static native void OnlineRecognizer_ReceiveFrames(long jarg1, OnlineRecognizer jarg1_, byte[] jarg2, int jarg3);
  public final static native void OnlineRecognizer_ReceiveFramesAsShort(long jarg1, OnlineRecognizer jarg1_, short[] jarg2, int jarg3);
  public final static native void OnlineRecognizer_SetBatchSize(long jarg1, OnlineRecognizer jarg1_, int jarg2);
  public final static native void OnlineRecognizer_InterruptDecoding(long jarg1, OnlineRecognizer jarg1_);
  public final static native void OnlineRecognizer_CancelDecoding(long jarg1, OnlineRecognizer jarg1_);
  public final static native void OnlineRecognizer_NeedCancelDecoding(long jarg1, OnlineRecognizer jarg1_);
  public final static native boolean OnlineRecognizer_IsEndOfUtterance(long jarg1, OnlineRecognizer jarg1_);
  public final static native String OnlineRecognizer_GetPartialResult(long jarg1, OnlineRecognizer jarg1_);
  public final static native String OnlineRecognizer_GetFixedPartialResult(long jarg1, OnlineRecognizer jarg1_);
  /**
   * FinishDecoding is the only decoding-control call that returns a String, while StartDecoding,
   * InterruptDecoding and CancelDecoding return nothing.
   */
  public final static native String OnlineRecognizer_FinishDecoding(long jarg1, OnlineRecognizer jarg1_);
  public final static native float OnlineRecognizer_GetConfidenceScore(long jarg1, OnlineRecognizer jarg1_);
  public final static native void OnlineRecognizer_EnableConfidence(long jarg1, OnlineRecognizer jarg1_);
  public final static native boolean OnlineRecognizer_IsFakePartialResult(long jarg1, OnlineRecognizer jarg1_);
  public final static native void OnlineRecognizer_EnableIOSSilencePenalty(long jarg1, OnlineRecognizer jarg1_);
  public final static native void OnlineRecognizer_DisableSilenceDetection(long jarg1, OnlineRecognizer jarg1_);
  public final static native void OnlineRecognizer_EnableEndlessStreaming(long jarg1, OnlineRecognizer jarg1_);
  public final static native void OnlineRecognizer_EnableDictation(long jarg1, OnlineRecognizer jarg1_);
  public final static native double OnlineRecognizer_get_process_time(long jarg1, OnlineRecognizer jarg1_);
  /**
   * take_or_release tells native code whether the Java side takes (true) or gives up (false)
   * responsibility for freeing the handler object.
   */
  public final static native void RecognizerEventInterface_change_ownership(RecognizerEventInterface obj, long cptr, boolean take_or_release);
  /**
   * Links a native handler object to its Java wrapper so that native virtual calls reach Java
   * overrides; mem_own says who frees the object, and weak_global selects a weak global JNI
   * reference to the wrapper.
   */
  public final static native void RecognizerEventInterface_director_connect(RecognizerEventInterface obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native long new_RecognizerEventInterface();
  public final static native void delete_RecognizerEventInterface(long jarg1);
  /**
   * These three call the handler's event methods from Java into native code; the SwigDirector_
   * methods below carry the opposite direction.
   */
  public final static native void RecognizerEventInterface_OnPartialResult(long jarg1, RecognizerEventInterface jarg1_, String jarg2, String jarg3);
  public final static native void RecognizerEventInterface_OnSilenceDetected(long jarg1, RecognizerEventInterface jarg1_, int jarg2, String jarg3);
  public final static native void RecognizerEventInterface_OnShortPauseDetected(long jarg1, RecognizerEventInterface jarg1_, int jarg2, String jarg3);
  /**
   * StrVector mirrors a native string vector: size and capacity come back as long, but get and set
   * index with an int, so positions beyond Integer.MAX_VALUE cannot be reached from Java.
   */
  public final static native void StrVector_clear(long jarg1, StrVector jarg1_);
  public final static native void StrVector_add(long jarg1, StrVector jarg1_, String jarg2);
  public final static native long StrVector_size(long jarg1, StrVector jarg1_);
  public final static native long StrVector_capacity(long jarg1, StrVector jarg1_);
  public final static native void StrVector_reserve(long jarg1, StrVector jarg1_, long jarg2);
  public final static native boolean StrVector_isEmpty(long jarg1, StrVector jarg1_);
  public final static native String StrVector_get(long jarg1, StrVector jarg1_, int jarg2);
  public final static native void StrVector_set(long jarg1, StrVector jarg1_, int jarg2, String jarg3);
  public final static native long new_StrVector__SWIG_0();
  public final static native long new_StrVector__SWIG_1(long jarg1);
  public final static native void delete_StrVector(long jarg1);
  /**
   * Both serializers return their result as a String built from string, float or int arguments, so
   * they create no native object that needs deleting.
   */
  public final static native String GrammarUtil_SerializeCompilerParams(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, float jarg7, int jarg8);
  public final static native String GrammarUtil_SerializeCompilerResourceParams(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, int jarg8);
  public final static native String GrammarUtil_GetActionCodeString(int jarg1);
  public final static native void delete_GrammarUtil(long jarg1);
  /**
   * CommandsMap stores StrVector values under int keys; has_key lets callers test a key before
   * get, which hands back the value's native pointer as a long rather than a Java object.
   */
  public final static native boolean CommandsMap_has_key(long jarg1, CommandsMap jarg1_, int jarg2);
  public final static native long CommandsMap_get(long jarg1, CommandsMap jarg1_, int jarg2);
  /**
   * set takes the vector as pointer plus wrapper, matching how every other native object crosses
   * this boundary.
   */
  public final static native void CommandsMap_set(long jarg1, CommandsMap jarg1_, int jarg2, long jarg3, StrVector jarg3_);
  public final static native void CommandsMap_del(long jarg1, CommandsMap jarg1_, int jarg2);
  public final static native long CommandsMap_size(long jarg1, CommandsMap jarg1_);
  public final static native boolean CommandsMap_empty(long jarg1, CommandsMap jarg1_);
  public final static native void CommandsMap_clear(long jarg1, CommandsMap jarg1_);
  public final static native long new_CommandsMap__SWIG_0();
  /**
   * The second constructor takes an existing map's pointer and wrapper.
   */
  public final static native long new_CommandsMap__SWIG_1(long jarg1, CommandsMap jarg1_);
  public final static native void delete_CommandsMap(long jarg1);
  public final static native long new_GrammarCompiler(String jarg1);
  /**
   * Compile takes a CommandsMap and a string and reports its outcome as a boolean; the compiler
   * itself is created from one string.
   */
  public final static native boolean GrammarCompiler_Compile(long jarg1, GrammarCompiler jarg1_, long jarg2, CommandsMap jarg2_, String jarg3);
  public final static native void GrammarCompiler_SetVlogLevel(long jarg1, GrammarCompiler jarg1_, int jarg2);
  public final static native void delete_GrammarCompiler(long jarg1);
  public final static native String[] get_args();
  public final static native int print_args(String[] jarg1);
  /**
   * Runs from the static initializer below, once when the class is initialized; the native library
   * must already be loaded by then, or the JVM throws UnsatisfiedLinkError.
   */
  static private native void swig_module_init();
  static {
    swig_module_init();
  }

// Add java callbacks
public static void SwigDirector_RecognizerEventInterface_OnPartialResult(RecognizerEventInterface jself, String hypothesis, String hotWord) {
   // Native code calls these static methods with the Java handler object, and going through the
   // instance method lets a subclass override run; hypothesis and hotWord are passed on unchanged.
   jself.OnPartialResult(hypothesis, hotWord);
}
/**
 * Same dispatch for silence, carrying an int frame along with the hot-word string.
 */
public static void SwigDirector_RecognizerEventInterface_OnSilenceDetected(RecognizerEventInterface jself, int frame, String hotWord) {
   jself.OnSilenceDetected(frame, hotWord);
}
/**
 * Same dispatch for short pauses; native code finds these methods by name and signature, so
 * renaming them or changing their parameters breaks event delivery.
 */
public static void SwigDirector_RecognizerEventInterface_OnShortPauseDetected(RecognizerEventInterface jself, int frame, String hotWord) {
   jself.OnShortPauseDetected(frame, hotWord);
}

}
