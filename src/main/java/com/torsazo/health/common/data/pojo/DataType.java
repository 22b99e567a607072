package com.torsazo.health.common.data.pojo;

/**
 * Kinds of health data. Each kind has a fixed type code, the number that messages and stored
 * records carry for it.
 */
public enum DataType {
  Step(1),
  Distance(2),
  Calorie(3),
  Exercise(4),
  Active(5),
  DeltaStep(11),
  DeltaDistance(12),
  DeltaCalorie(13),
  DeltaExercise(14),
  GoalTodayStep(21),
  GoalTodayExercise(22),
  GoalTodayActive(23);

  public final int typeCode;

  DataType(int typeCode) {
    this.typeCode = typeCode;
  }

  /**
   * Returns null for a code no kind has.
   */
  public static DataType from(int typeCode) {
    for (DataType type : values()) {
      if (type.typeCode == typeCode) {
        return type;
      }
    }
    return null;
  }
}
