/*
 * Java handle for a native grammar compiler built from a resource directory; Compile hands a
 * CommandsMap and an output path to native code and returns its boolean result.
 */
package com.torsazo.be.speech.recognizer.jni;

public class GrammarCompiler {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public GrammarCompiler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GrammarCompiler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean Compile(CommandsMap cmd_map, String result_path) {
    return recognizerJNI.GrammarCompiler_Compile(swigCPtr, this, CommandsMap.getCPtr(cmd_map), cmd_map, result_path);
  }

  public void SetVlogLevel(int level) {
    recognizerJNI.GrammarCompiler_SetVlogLevel(swigCPtr, this, level);
  }

  /**
   * Zeroing the pointer after the first call turns later calls into no-ops; only an owning wrapper
   * frees the native object.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        recognizerJNI.delete_GrammarCompiler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  /**
   * The compiler created here is owned, so delete or finalize frees it.
   */
  public GrammarCompiler(String resource_dir) {
    this(recognizerJNI.new_GrammarCompiler(resource_dir), true);
  }

}
