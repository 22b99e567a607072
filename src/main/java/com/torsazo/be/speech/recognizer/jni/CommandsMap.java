/*
 * Java handle for a native map from NonTerminalCode keys to StrVector lists, which
 * GrammarCompiler.Compile takes as input; every method passes the stored pointer and the key's
 * integer value to recognizerJNI.
 */
package com.torsazo.be.speech.recognizer.jni;

public class CommandsMap {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public CommandsMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CommandsMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void clear() {
    recognizerJNI.CommandsMap_clear(swigCPtr, this);
  }

  public void del(NonTerminalCode key) {
    recognizerJNI.CommandsMap_del(swigCPtr, this, key.swigValue());
  }

  /**
   * Frees the native map only when this wrapper owns it, then zeroes the pointer so later calls,
   * including the one from finalize, do nothing; synchronized so two threads cannot both reach the
   * free.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        recognizerJNI.delete_CommandsMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean empty() {
    return recognizerJNI.CommandsMap_empty(swigCPtr, this);
  }

  public void finalize() {
    delete();
  }

  /**
   * The returned StrVector is built with ownership false, so deleting or finalizing it never frees
   * storage that belongs to the map.
   */
  public StrVector get(NonTerminalCode key) {
    return new StrVector(recognizerJNI.CommandsMap_get(swigCPtr, this, key.swigValue()), false);
  }

  public boolean has_key(NonTerminalCode key) {
    return recognizerJNI.CommandsMap_has_key(swigCPtr, this, key.swigValue());
  }

  /**
   * A null val sends pointer 0, since getCPtr maps null to 0.
   */
  public void set(NonTerminalCode key, StrVector val) {
    recognizerJNI.CommandsMap_set(swigCPtr, this, key.swigValue(), StrVector.getCPtr(val), val);
  }

  public long size() {
    return recognizerJNI.CommandsMap_size(swigCPtr, this);
  }

  public CommandsMap() {
    this(recognizerJNI.new_CommandsMap__SWIG_0(), true);
  }

  /**
   * Builds a new native map from arg0's pointer, and this wrapper owns the copy.
   */
  public CommandsMap(CommandsMap arg0) {
    this(recognizerJNI.new_CommandsMap__SWIG_1(CommandsMap.getCPtr(arg0), arg0), true);
  }

}
