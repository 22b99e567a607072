/*
 * Java constants for the native action codes, each holding the integer passed across JNI;
 * swigToEnum maps an integer from native code back to its constant.
 */
package com.torsazo.be.speech.recognizer.jni;

public enum ActionCodeType {
  INVALID_ACTION_CODE(0),
  CALL(1),
  SMS(2),
  VOICE_ACTIONS(3),
  GARBAGE(4),
  OPEN_APP(5),
  CLOSE_APP(6),
  UNKNOWN_CODE(7),
  CALL_NUM(8),
  ENABLE_SYSTEM_CMD(9),
  DISABLE_SYSTEM_CMD(10),
  KEYWORDS(11),
  APP(12),
  SYSTEM_CMD(13);

  public final int swigValue() {
    return swigValue;
  }

  /**
   * The value is first tried as an array index, which hits here because each value equals its
   * ordinal (CALL is index 1 and value 1). Only if that fails are all constants scanned, and a
   * value such as 14 or -1 throws IllegalArgumentException.
   */
  public static ActionCodeType swigToEnum(int swigValue) {
    ActionCodeType[] swigValues = ActionCodeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ActionCodeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ActionCodeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ActionCodeType() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Each explicit value also sets the shared counter to value plus one, so a constant declared
   * without a value would get the next integer.
   */
  @SuppressWarnings("unused")
  private ActionCodeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ActionCodeType(ActionCodeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  public static class SwigNext {
    private static int next = 0;

    private SwigNext() {}
  }
}
