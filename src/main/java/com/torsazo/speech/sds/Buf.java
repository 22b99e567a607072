/*
 * Wraps a buffer on the torsazo_speech_sdsJNI side, identified by the handle swigCPtr, and each
 * accessor passes that handle and this object through. swigCMemOwn decides whether delete frees
 * the buffer: the public no-argument and ByteBuffer constructors take ownership, while the
 * raw-handle constructor uses whatever flag the caller passes.
 */
package com.torsazo.speech.sds;

import java.nio.ByteBuffer;

public class Buf {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public Buf(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Buf obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the ownership flag before delete_Buf runs and zeroes the handle afterwards, so a second
   * call, including the one from finalize after an explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        torsazo_speech_sdsJNI.delete_Buf(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public byte[] getAddr() {
    return torsazo_speech_sdsJNI.Buf_GetAddr(swigCPtr, this);
  }

  public int getSize() {
    return torsazo_speech_sdsJNI.Buf_GetSize(swigCPtr, this);
  }

  public void setAddr(ByteBuffer addr) {
    torsazo_speech_sdsJNI.Buf_SetAddr(swigCPtr, this, addr);
  }

  public void setSize(int size) {
    torsazo_speech_sdsJNI.Buf_SetSize(swigCPtr, this, size);
  }

  public Buf() {
    this(torsazo_speech_sdsJNI.new_Buf__SWIG_0(), true);
  }

  public Buf(ByteBuffer ptr, int size) {
    this(torsazo_speech_sdsJNI.new_Buf__SWIG_1(ptr, size), true);
  }
}
