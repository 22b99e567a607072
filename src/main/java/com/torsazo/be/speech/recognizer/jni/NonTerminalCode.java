/*
 * Non-terminal slots used as CommandsMap keys; each constant holds the integer passed to native
 * code in place of the enum.
 */
package com.torsazo.be.speech.recognizer.jni;

public enum NonTerminalCode {
  INVALID_NON_TERMINAL_CODE(0),
  ROOT(1),
  CONTACT(2),
  APPS(3),
  VOICE_ACTION(4),
  SYSCMD(5);

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Index lookup works because values match ordinals: 5 returns SYSCMD directly, while 6 misses
   * both the index check and the scan and throws IllegalArgumentException.
   */
  public static NonTerminalCode swigToEnum(int swigValue) {
    NonTerminalCode[] swigValues = NonTerminalCode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (NonTerminalCode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + NonTerminalCode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private NonTerminalCode() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Sets the shared counter past this value so an unnumbered constant after it would continue the
   * sequence.
   */
  @SuppressWarnings("unused")
  private NonTerminalCode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private NonTerminalCode(NonTerminalCode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  public static class SwigNext {
    private static int next = 0;

    private SwigNext() {}
  }
}
