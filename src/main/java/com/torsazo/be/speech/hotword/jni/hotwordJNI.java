/*
 * Static native entry points behind the hotword proxy classes. Each instance call takes the
 * object's native pointer followed by the Java object. Constructors return a new native pointer,
 * and delete functions take one. The one Java method is the path native code uses to call back
 * into a Java event handler. Module setup runs once, when the class is initialized.
 */
package com.torsazo.be.speech.hotword.jni;

public class hotwordJNI {
  public static final native String[] get_args();

  public static final native int print_args(String[] paramArrayOfString);

  public static final native long new_HotwordEventInterface();

  public static final native void delete_HotwordEventInterface(long paramLong);

  /**
   * Takes the handler both as a native pointer and as the Java object; the returned value is the
   * pointer that the HotwordController proxy stores.
   */
  public static final native long new_HotwordController(long paramLong, HotwordEventInterface paramHotwordEventInterface);

  public static final native void delete_HotwordController(long paramLong);

  public static final native void HotwordController_SetHotwordEventHandler(long paramLong1, HotwordController paramHotwordController, long paramLong2, HotwordEventInterface paramHotwordEventInterface);

  public static final native void HotwordController_SendSpeechFrame(long paramLong, HotwordController paramHotwordController, short[] paramArrayOfShort, int paramInt);

  public static final native void HotwordController_StartDetecting(long paramLong, HotwordController paramHotwordController);

  public static final native void HotwordController_EndDetecting(long paramLong, HotwordController paramHotwordController);

  public static final native String HotwordController_GetModelVersion(long paramLong, HotwordController paramHotwordController, String paramString);

  public static final native boolean HotwordController_IsModelSupported(long paramLong, HotwordController paramHotwordController, String paramString);

  public static final native boolean HotwordController_LoadModelFile(long paramLong, HotwordController paramHotwordController, String paramString);

  public static final native long new_FastMatrixTest();

  public static final native void delete_FastMatrixTest(long paramLong);

  public static final native void FastMatrixTest_TestPrecision(long paramLong, FastMatrixTest paramFastMatrixTest);

  public static final native String FastMatrixTest_TestSpeed(long paramLong, FastMatrixTest paramFastMatrixTest, int paramInt);

  public static final native void HotwordEventInterface_OnHotwordDetected(long paramLong, HotwordEventInterface paramHotwordEventInterface, int paramInt, String paramString);

  /**
   * Links the native object to the Java object. The first flag is the proxy's ownership state;
   * HotwordEventInterface's constructor passes true for the second.
   */
  public static final native void HotwordEventInterface_director_connect(HotwordEventInterface paramHotwordEventInterface, long paramLong, boolean paramBoolean1, boolean paramBoolean2);

  public static final native void HotwordEventInterface_change_ownership(HotwordEventInterface paramHotwordEventInterface, long paramLong, boolean paramBoolean);

  /**
   * Called from native code; virtual dispatch sends the event to the Java override, such as
   * HotwordEventListener's.
   */
  public static void SwigDirector_HotwordEventInterface_OnHotwordDetected(HotwordEventInterface paramHotwordEventInterface, int paramInt, String paramString) {
    paramHotwordEventInterface.OnHotwordDetected(paramInt, paramString);
  }

  private static final native void swig_module_init();

  /**
   * Runs once, when the class is first initialized, before any of its other static methods are
   * used. If the native library is not yet loaded, the native call throws UnsatisfiedLinkError.
   */
  static
  {
    swig_module_init();
  }
}
