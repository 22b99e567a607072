/*
 * Java view of a native vector of strings, used as CommandsMap values. add, get, set and size
 * forward to native code. The iterator and toArray are built on get and size, so each element read
 * is a separate native call.
 */
package com.torsazo.be.speech.recognizer.jni;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class StrVector implements Iterable<String> {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public StrVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(StrVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void add(String x) {
    recognizerJNI.StrVector_add(swigCPtr, this, x);
  }

  public long capacity() {
    return recognizerJNI.StrVector_capacity(swigCPtr, this);
  }

  public void clear() {
    recognizerJNI.StrVector_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        recognizerJNI.delete_StrVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  /**
   * The index is an int while size returns a long, so callers convert when looping up to size().
   */
  public String get(int i) {
    return recognizerJNI.StrVector_get(swigCPtr, this, i);
  }

  public boolean isEmpty() {
    return recognizerJNI.StrVector_isEmpty(swigCPtr, this);
  }

  /**
   * hasNext re-reads size() on every call, so elements added during iteration are visited too. For
   * three elements, next returns get(0), get(1) and get(2), then throws NoSuchElementException;
   * remove always throws UnsupportedOperationException.
   */
  public java.util.Iterator<String> iterator() {
    return
      new java.util.Iterator<String>() {
        private int i_ = 0;
        public boolean hasNext() {
          return i_ < size();
        }
        public void remove() throws UnsupportedOperationException {
          throw new UnsupportedOperationException();
        }
        public String next() throws NoSuchElementException {
          if (!hasNext())
            throw new NoSuchElementException();
          return get(i_++);
        }
      };
  }

  public void reserve(long n) {
    recognizerJNI.StrVector_reserve(swigCPtr, this, n);
  }

  public void set(int i, String x) {
    recognizerJNI.StrVector_set(swigCPtr, this, i, x);
  }

  public long size() {
    return recognizerJNI.StrVector_size(swigCPtr, this);
  }

  /**
   * The length is size() cast to int, and the loop condition calls size() again on each pass,
   * costing one native call per check.
   */
  public String[] toArray() {
    String[] array = new String[(int) this.size()];
    for(int i=0;i<this.size();i++)
      array[i] = this.get(i);
    return array;
  }

  /**
   * Starts an empty native vector owned by this wrapper.
   */
  public StrVector() {
    this(recognizerJNI.new_StrVector__SWIG_0(), true);
  }

  /**
   * n is passed straight to the native constructor, and the result is owned.
   */
  public StrVector(long n) {
    this(recognizerJNI.new_StrVector__SWIG_1(n), true);
  }

}
