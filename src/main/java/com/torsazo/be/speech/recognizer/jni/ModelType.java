/*
 * Recognizer model kinds with the integers native code uses for them; GrammarUtil sends swigValue
 * across JNI and swigToEnum maps an integer back.
 */
package com.torsazo.be.speech.recognizer.jni;

public enum ModelType {
  kGeneralModel(0),
  kMultiKeywordModel(1),
  kContactsOnlyModel(2),
  kEnglishModel(3),
  kGarbageModel(4),
  kPoiModel(5);

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Value 3 hits directly as index 3 and returns kEnglishModel; anything outside 0 to 5 fails the
   * index check and the scan, then throws IllegalArgumentException.
   */
  public static ModelType swigToEnum(int swigValue) {
    ModelType[] swigValues = ModelType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ModelType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ModelType.class + " with value " + swigValue);
  }

  /**
   * A constant without an explicit value would take SwigNext.next, which each explicit constructor
   * sets to its own value plus one.
   */
  @SuppressWarnings("unused")
  private ModelType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ModelType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ModelType(ModelType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  public static class SwigNext {
    private static int next = 0;

    private SwigNext() {}
  }
}
