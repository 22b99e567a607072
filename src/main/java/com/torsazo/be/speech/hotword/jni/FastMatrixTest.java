/*
 * Java proxy for a native test object. It holds a native pointer and an ownership flag, and
 * forwards each call to a static native method in hotwordJNI along with itself. delete frees the
 * native side at most once.
 */
package com.torsazo.be.speech.hotword.jni;

public class FastMatrixTest {
	private long swigCPtr;
	public boolean swigCMemOwn;
	
	public FastMatrixTest(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	
	public static long getCPtr(FastMatrixTest obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void TestPrecision() {
		hotwordJNI.FastMatrixTest_TestPrecision(swigCPtr, this);
	}
	
	public String TestSpeed(int iter) {
		return hotwordJNI.FastMatrixTest_TestSpeed(swigCPtr, this, iter);
	}
	
	/**
	 * The pointer is zeroed whether or not the object owned it, so later calls, including the one
	 * from finalize, do nothing. Native memory is freed only when owned.
	 */
	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				swigCMemOwn = false;
				hotwordJNI.delete_FastMatrixTest(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	
	@Override
	public void finalize() {
		delete();
	}
	
	/**
	 * Creates a new native object and takes ownership, so delete or finalize will free it.
	 */
	public FastMatrixTest() {
		this(hotwordJNI.new_FastMatrixTest(), true);
	}
	
}
