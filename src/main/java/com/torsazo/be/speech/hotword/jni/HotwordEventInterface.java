/*
 * Java proxy for a native event interface that native code can call back into. The no-arg
 * constructor creates the native object and connects it to this Java object. Native events then
 * reach OnHotwordDetected through hotwordJNI's director method, so subclasses override that method
 * to receive detections. The ownership methods change which side frees the native object.
 */
package com.torsazo.be.speech.hotword.jni;

public class HotwordEventInterface {
	  private long swigCPtr;
	  public boolean swigCMemOwn;

	  public HotwordEventInterface(long cPtr, boolean cMemoryOwn)
	  {
	    this.swigCMemOwn = cMemoryOwn;
	    this.swigCPtr = cPtr;
	  }

	  public static long getCPtr(HotwordEventInterface obj)
	  {
	    return obj == null ? 0L : obj.swigCPtr;
	  }

	  public synchronized void delete()
	  {
	    if (this.swigCPtr != 0L) {
	      if (this.swigCMemOwn) {
	        this.swigCMemOwn = false;
	        hotwordJNI.delete_HotwordEventInterface(this.swigCPtr);
	      }
	      this.swigCPtr = 0L;
	    }
	  }

	  @Override
	  public void finalize() {
	    delete(); }

	  /**
	   * The base version forwards to native code. Subclasses replace it to handle detections in
	   * Java.
	   */
	  public void OnHotwordDetected(int frame_index, String label) {
	    hotwordJNI.HotwordEventInterface_OnHotwordDetected(this.swigCPtr, this, frame_index, label);
	  }

	  /**
	   * Ownership is dropped first, so the delete that follows only zeroes the pointer and does
	   * not free the native object.
	   */
	  public void swigDirectorDisconnect() {
	    this.swigCMemOwn = false;
	    delete();
	  }

	  /**
	   * Marks the native side as the owner on both sides; after this, delete no longer frees the
	   * native object.
	   */
	  public void swigReleaseOwnership() {
	    this.swigCMemOwn = false;
	    hotwordJNI.HotwordEventInterface_change_ownership(this, this.swigCPtr, false);
	  }

	  public void swigTakeOwnership() {
	    this.swigCMemOwn = true;
	    hotwordJNI.HotwordEventInterface_change_ownership(this, this.swigCPtr, true);
	  }

	  /**
	   * The connect call runs after the pointer is set by this(...), because it needs the new
	   * pointer. It passes the current ownership flag, which is true here.
	   */
	  public HotwordEventInterface() {
	    this(hotwordJNI.new_HotwordEventInterface(), true);
	    hotwordJNI.HotwordEventInterface_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
	  }
}
