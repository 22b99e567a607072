/*
 * Declares the native functions behind the voice event detector and handler wrappers; each takes
 * the raw pointer followed by the wrapper object. Three static callbacks let native code deliver
 * events back to Java. Handler objects are tied to their Java wrappers through director_connect
 * and change_ownership. The static initializer initializes the module once when the class is
 * initialized, which needs the native library already loaded.
 */
package com.torsazo.be.speech.vad.jni;

public class vadJNI {
  /**
   * Returns the new detector's pointer as a long; the wrapper's delete later hands it to
   * delete_VoiceEventDetector.
   */
  public final static native long new_VoiceEventDetector(String jarg1);
  public final static native void delete_VoiceEventDetector(long jarg1);
  public final static native void VoiceEventDetector_ProcessSpeechFrameAsByte(long jarg1, VoiceEventDetector jarg1_, byte[] jarg2, int jarg3);
  public final static native void VoiceEventDetector_StartProcessing(long jarg1, VoiceEventDetector jarg1_);
  public final static native void VoiceEventDetector_EndProcessing(long jarg1, VoiceEventDetector jarg1_);
  public final static native void VoiceEventDetector_SetShortPauseThreshold(long jarg1, VoiceEventDetector jarg1_, int jarg2);
  public final static native void VoiceEventDetector_SetSpeechThreshold(long jarg1, VoiceEventDetector jarg1_, int jarg2);
  public final static native void VoiceEventDetector_SetSilenceThreshold(long jarg1, VoiceEventDetector jarg1_, int jarg2);
  /**
   * The handler arrives as pointer plus wrapper, so a null handler reaches native code as pointer
   * 0.
   */
  public final static native void VoiceEventDetector_SetVoiceEventHandler(long jarg1, VoiceEventDetector jarg1_, long jarg2, VoiceEventHandlerInterface jarg2_);
  public final static native void VoiceEventHandlerInterface_OnSilenceDetected(long jarg1, VoiceEventHandlerInterface jarg1_, int jarg2);
  public final static native void VoiceEventHandlerInterface_OnShortpauseDetected(long jarg1, VoiceEventHandlerInterface jarg1_, int jarg2);
  public final static native void VoiceEventHandlerInterface_OnSpeechDetected(long jarg1, VoiceEventHandlerInterface jarg1_, int jarg2);
  /**
   * true gives the Java side responsibility for freeing the handler, and false hands it to native
   * code.
   */
  public final static native void VoiceEventHandlerInterface_change_ownership(VoiceEventHandlerInterface obj, long cptr, boolean take_or_release);
  /**
   * mem_own carries the wrapper's current ownership flag; weak_global selects a weak global JNI
   * reference back to the Java object.
   */
  public final static native void VoiceEventHandlerInterface_director_connect(VoiceEventHandlerInterface obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native long new_VoiceEventHandlerInterface();
  public final static native void delete_VoiceEventHandlerInterface(long jarg1);
  /**
   * Runs once from the static block below; without a loaded native library this first native call
   * throws UnsatisfiedLinkError and class initialization fails.
   */
  static private native void swig_module_init();
  static {
    swig_module_init();
  }

// Add java callbacks
public static void SwigDirector_VoiceEventHandlerInterface_OnSilenceDetected(VoiceEventHandlerInterface jself, int frameIndex) {
   // Native code passes the Java handler and a frame index, and calling the instance method runs a
   // subclass override; native code finds these methods by name and signature, so they must keep
   // both.
   jself.OnSilenceDetected(frameIndex);
}
public static void SwigDirector_VoiceEventHandlerInterface_OnShortpauseDetected(VoiceEventHandlerInterface jself, int frameIndex) {
   // Same dispatch for short pauses, with the frame index passed unchanged.
   jself.OnShortpauseDetected(frameIndex);
}
public static void SwigDirector_VoiceEventHandlerInterface_OnSpeechDetected(VoiceEventHandlerInterface jself, int frameIndex) {
   // Same dispatch for detected speech.
   jself.OnSpeechDetected(frameIndex);
}

}
