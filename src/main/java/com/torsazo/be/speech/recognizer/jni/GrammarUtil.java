/*
 * Static helpers that call native code to name an ActionCodeType and to serialize compiler file
 * paths and settings into one string; enum arguments cross JNI as their integer values.
 */
package com.torsazo.be.speech.recognizer.jni;

public class GrammarUtil {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public GrammarUtil(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static String GetActionCodeString(ActionCodeType code) {
    return recognizerJNI.GrammarUtil_GetActionCodeString(code.swigValue());
  }

  /**
   * Every argument, including fat and max_ph, is forwarded unchanged to the native serializer, and
   * its string is returned as is.
   */
  public static String SerializeCompilerParams(String lexfile, String user_lexfile, String am_file, String lm_file, String grammar_file, String target_result_file, float fat, int max_ph) {
    return recognizerJNI.GrammarUtil_SerializeCompilerParams(lexfile, user_lexfile, am_file, lm_file, grammar_file, target_result_file, fat, max_ph);
  }

  /**
   * model_type must not be null, because its swigValue is read before the native call.
   */
  public static String SerializeCompilerResourceParams(String resource_dir, String table, String svcfile, String tel_locs, String ambigfile, String symfile, String grammarfile, ModelType model_type) {
    return recognizerJNI.GrammarUtil_SerializeCompilerResourceParams(resource_dir, table, svcfile, tel_locs, ambigfile, symfile, grammarfile, model_type.swigValue());
  }

  public static long getCPtr(GrammarUtil obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Same release rule as the other handles: only an owning wrapper frees native memory, and the
   * pointer is zeroed afterwards.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        recognizerJNI.delete_GrammarUtil(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

}
