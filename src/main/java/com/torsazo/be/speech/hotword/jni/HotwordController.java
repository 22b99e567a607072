/*
 * Java proxy for a native hotword controller. Each method passes the native pointer and this
 * object to the matching static native method in hotwordJNI. The handler given at construction or
 * through SetHotwordEventHandler is passed both as its native pointer and as the Java object.
 * delete frees the native controller only when this proxy owns it.
 */
package com.torsazo.be.speech.hotword.jni;

public class HotwordController {
	private long swigCPtr;
	public boolean swigCMemOwn;
	
	public HotwordController(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	public static long getCPtr(HotwordController obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void EndDetecting() {
		hotwordJNI.HotwordController_EndDetecting(swigCPtr, this);
	}
	
	public String GetModelVersion(String model_tag) {
		return  hotwordJNI.HotwordController_GetModelVersion(swigCPtr, this, model_tag);
	}
	
	public boolean IsModelSupported(String model_tag) {
		return  hotwordJNI.HotwordController_IsModelSupported(swigCPtr, this, model_tag);
	}
	
	public boolean LoadModelFile(String model_file) {
		return  hotwordJNI.HotwordController_LoadModelFile(swigCPtr, this, model_file);
	}
	
	/**
	 * frame_count is passed separately from the array, so the native side relies on it rather than
	 * on the array's length.
	 */
	public void SendSpeechFrame(short speech_frame[], int frame_count) {
		hotwordJNI.HotwordController_SendSpeechFrame(swigCPtr, this, speech_frame, frame_count);
	}
	
	/**
	 * getCPtr turns a null handler into pointer 0; the Java object is passed too, so native code
	 * can reach it.
	 */
	public void SetHotwordEventHandler(HotwordEventInterface handler) {
		hotwordJNI.HotwordController_SetHotwordEventHandler(swigCPtr, this, HotwordEventInterface.getCPtr(handler), handler);
	}
	
	public void StartDetecting() {
		hotwordJNI.HotwordController_StartDetecting(swigCPtr, this);
	}
	
	/**
	 * The pointer is set to 0 after the first call, making repeat calls and the later finalize
	 * call no-ops. A proxy built with cMemoryOwn false never frees the native object.
	 */
	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				swigCMemOwn = false;
				hotwordJNI.delete_HotwordController(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	
	@Override
	public void finalize() {
		delete();
	}
	
	/**
	 * The native controller is created with the handler's pointer, and this proxy takes ownership
	 * of the result.
	 */
	public HotwordController(HotwordEventInterface handler) {
		this(hotwordJNI.new_HotwordController(HotwordEventInterface.getCPtr(handler), handler), true);
	}
}
